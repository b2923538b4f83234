/*
 * Handles a result callback whose value is a Boolean. It first passes eleven popup and edit state
 * holders to dismissPopups. Then, only when the value is true, it sets commentDialogOpen to false.
 * The other actions in this package pass the same kind of holders to the same helper.
 */
package org.seldetec.patkek.ascomplete.ui.main

import androidx.compose.runtime.MutableState
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.ui.poi.tagging.TagDialogType
import org.maplibre.spatialk.geojson.Position

/** Closes all popups; when invoked with true it also clears [commentDialogOpen] if it is set. */
internal class ClosePopupOnResult(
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
    private val commentDialogOpen: MutableState<Boolean>,
) : (Any?) -> Unit {
    override fun invoke(v: Any?) {
        // The cast throws for null or any non-Boolean value, and it does so before any state is
        // touched.
        val committed = v as Boolean
        dismissPopups(
            showAttribution, showTagList, showLayerMenu, popupsVisible,
            selectedPoi, showPoiSheet, tagDialog, selectedQuest,
            editedPosition, editedPoi, editInProgress,
        )
        if (committed) {
            if (commentDialogOpen.value) commentDialogOpen.value = false
        }
    }
}
