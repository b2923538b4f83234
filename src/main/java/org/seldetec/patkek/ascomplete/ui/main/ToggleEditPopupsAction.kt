/*
 * Toggles the edit popups, using popupsVisible as the switch. When they are visible, all shared
 * states go to dismissPopups. When they are hidden, the other popups are closed by direct writes
 * and the camera is saved into cameraAtOpen. The last entry of edits then becomes the edited POI,
 * along with its node's position, and popupsVisible is set last.
 */
package org.seldetec.patkek.ascomplete.ui.main

import androidx.compose.runtime.MutableState
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.ui.poi.tagging.TagDialogType
import org.maplibre.compose.camera.CameraPosition
import org.maplibre.spatialk.geojson.Position

/** Opens the edit popups (closing the others, remembering the camera and focusing the latest pending
 *  edit) or, when they are already open, dismisses all popups. */
internal class ToggleEditPopupsAction(
    private val edits: List<PendingOsmEdit>,
    private val popupsVisible: MutableState<Boolean>,
    private val showAttribution: MutableState<Boolean>,
    private val showTagList: MutableState<Boolean>,
    private val showLayerMenu: MutableState<Boolean>,
    private val selectedPoi: MutableState<SelectedPoi?>,
    private val showPoiSheet: MutableState<Boolean>,
    private val tagDialog: MutableState<TagDialogType>,
    private val selectedQuest: MutableState<Any?>,
    private val cameraAtOpen: MutableState<CameraPosition?>,
    private val currentCamera: MutableState<CameraPosition?>,
    private val editedPoi: MutableState<PendingOsmEdit?>,
    private val editedPosition: MutableState<Position?>,
    private val editInProgress: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (popupsVisible.value) {
            dismissPopups(
                showAttribution,
                showTagList,
                showLayerMenu,
                popupsVisible,
                selectedPoi,
                showPoiSheet,
                tagDialog,
                selectedQuest,
                editedPosition,
                editedPoi,
                editInProgress
            )
        } else {
            // These are closed by direct writes rather than through dismissPopups, so editedPoi,
            // editedPosition and editInProgress keep their values when edits is empty.
            showAttribution.value = false
            showTagList.value = false
            showLayerMenu.value = false
            selectedPoi.value = null
            showPoiSheet.value = false
            tagDialog.value = TagDialogType.CLOSED
            selectedQuest.value = null
            // The camera is stored only if cameraAtOpen is unset, so reopening keeps the first
            // saved camera; this action never clears it.
            if (cameraAtOpen.value == null) cameraAtOpen.value = currentCamera.value
            // With an empty list, the edit states keep their earlier values and editInProgress is
            // not set.
            if (edits.isNotEmpty()) {
                val last = edits.last()
                editedPoi.value = last
                editedPosition.value = Position(
                    longitude = last.editedNode.lon,
                    latitude = last.editedNode.lat
                )
                editInProgress.value = true
            }
            popupsVisible.value = true
        }
    }
}
