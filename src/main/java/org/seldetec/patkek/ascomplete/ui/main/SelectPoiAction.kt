/*
 * Handles a POI tap. The value is read as a SelectedPoi and the shared popups are dismissed. Then
 * that POI is stored in selectedPoi and showPoiSheet is set to true.
 */
package org.seldetec.patkek.ascomplete.ui.main

import androidx.compose.runtime.MutableState
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.ui.poi.tagging.TagDialogType
import org.maplibre.spatialk.geojson.Position

/** Selects a POI: closes popups, sets the selected POI and reveals the POI info sheet. */
internal class SelectPoiAction(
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
) : (Any?) -> Unit {
    override fun invoke(v: Any?) {
        // The cast happens before dismissing, so a null or wrongly typed value throws without
        // closing any popup.
        val poi = v as SelectedPoi
        dismissPopups(
            showAttribution, showTagList, showLayerMenu, popupsVisible,
            selectedPoi, showPoiSheet, tagDialog, selectedQuest,
            editedPosition, editedPoi, editInProgress,
        )
        // These two writes must follow dismissPopups, which receives the same selectedPoi and
        // showPoiSheet holders, so nothing it does to them can undo the new selection.
        selectedPoi.value = poi
        showPoiSheet.value = true
    }
}
