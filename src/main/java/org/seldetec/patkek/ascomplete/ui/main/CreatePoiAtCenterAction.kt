package org.seldetec.patkek.ascomplete.ui.main

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.ui.poi.tagging.TagDialogType
import org.maplibre.compose.camera.CameraPosition
import org.maplibre.spatialk.geojson.Position

/** The create-POI action: while [showTagList] is hidden it dismisses popups and shows it, or shows
 *  [message] as a toast when the map is zoomed out below 17; otherwise it stores the map centre in
 *  [centerLatitude]/[centerLongitude], hides [showTagList] and opens the create dialog. */
internal class CreatePoiAtCenterAction(
    private val context: Context,
    private val message: String,
    private val showTagList: MutableState<Boolean>,
    private val showAttribution: MutableState<Boolean>,
    private val showLayerMenu: MutableState<Boolean>,
    private val popupsVisible: MutableState<Boolean>,
    private val selectedPoi: MutableState<SelectedPoi?>,
    private val showPoiSheet: MutableState<Boolean>,
    private val tagDialog: MutableState<TagDialogType>,
    private val selectedQuest: MutableState<Any?>,
    private val editedPosition: MutableState<Position?>,
    private val editedPoi: MutableState<PendingOsmEdit?>,
    private val editInProgress: MutableState<Boolean>,
    private val cameraState: State<CameraPosition>,
    private val centerLatitude: MutableDoubleState,
    private val centerLongitude: MutableDoubleState,
) : () -> Unit {
    override fun invoke() {
        // The action takes two taps: the first shows the tag list, the second takes the map centre
        // and opens the create dialog.
        if (!showTagList.value) {
            dismissPopups(
                showAttribution, showTagList, showLayerMenu, popupsVisible,
                selectedPoi, showPoiSheet, tagDialog, selectedQuest,
                editedPosition, editedPoi, editInProgress,
            )
            // A zoom of 17.0 passes; 16.9 shows the toast and leaves the tag list hidden, with
            // popups already closed.
            if (cameraState.value.zoom < 17.0) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            } else {
                showTagList.value = true
            }
        } else {
            // The centre is read at the second tap, so moving the map between taps changes where
            // the POI goes.
            centerLatitude.doubleValue = cameraState.value.target.latitude
            centerLongitude.doubleValue = cameraState.value.target.longitude
            showTagList.value = false
            // The tag list is hidden and the dialog type switched together, so only the create
            // dialog shows.
            tagDialog.value = TagDialogType.CREATE
        }
    }
}
