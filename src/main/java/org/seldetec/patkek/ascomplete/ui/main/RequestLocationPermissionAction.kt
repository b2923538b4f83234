/*
 * Builds the action that starts location use. It dismisses the shared popups and checks the fine
 * and coarse location permissions through ContextCompat. Then it either launches the permission
 * request or, if either permission is held, records that in hasLocationPermission and calls
 * onPermissionGranted. The result of a launched request arrives in the callback the launcher was
 * registered with, not here. On that path this action does not touch hasLocationPermission or
 * onPermissionGranted.
 */
package org.seldetec.patkek.ascomplete.ui.main

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.ui.poi.tagging.TagDialogType
import org.maplibre.spatialk.geojson.Position

/** Closes popups, then requests location permission unless fine or coarse location is already
 *  granted, in which case it marks the permission as held and calls [onPermissionGranted]. */
internal class RequestLocationPermissionAction(
    private val context: Context,
    private val onPermissionGranted: () -> Unit,
    private val launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val showAttribution: MutableState<Boolean>,
    private val showTagList: MutableState<Boolean>,
    private val showLayerMenu: MutableState<Boolean>,
    private val popupsVisible: MutableState<Boolean>,
    private val selectedPoi: MutableState<SelectedPoi?>,
    private val showPoiSheet: MutableState<Boolean>,
    private val tagDialog: MutableState<TagDialogType>,
    private val selectedQuest: MutableState<Any?>,
    private val editedPosition: MutableState<Position?>,
    private val editedPoi: MutableState<PendingOsmEdit?>,
    private val editInProgress: MutableState<Boolean>,
    private val hasLocationPermission: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        dismissPopups(
            showAttribution, showTagList, showLayerMenu, popupsVisible,
            selectedPoi, showPoiSheet, tagDialog, selectedQuest,
            editedPosition, editedPoi, editInProgress,
        )
        val fine = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val coarse = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        // The request is launched only when both permissions are denied, and it asks for both in a
        // single request.
        if (!fine && !coarse) {
            launcher.launch(arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ))
        } else {
            // This only ever sets the value to true; this action never sets it to false, so a
            // revoked permission is not reflected here.
            hasLocationPermission.value = true
            onPermissionGranted()
        }
    }
}
