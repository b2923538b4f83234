/*
 * Wraps a no-argument callback so that the popup and edit states it was built with are handed to
 * dismissPopups before the callback runs. The holders are the same MutableState kinds that the
 * other actions in this package share.
 */
package org.seldetec.patkek.ascomplete.ui.main

import androidx.compose.runtime.MutableState
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.ui.poi.tagging.TagDialogType
import org.maplibre.spatialk.geojson.Position

/** Dismisses all popups (per [dismissPopups]) and then runs [then]. */
internal class DismissPopupsThen(
    private val then: () -> Unit,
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
) : () -> Unit {
    override fun invoke() {
        dismissPopups(
            showAttribution, showTagList, showLayerMenu, popupsVisible,
            selectedPoi, showPoiSheet, tagDialog, selectedQuest,
            editedPosition, editedPoi, editInProgress,
        )
        // This runs after dismissing, so then sees the popup states already updated and can open a
        // new popup without it being closed again.
        then()
    }
}
