/*
 * Builds a no-argument action that hands the shared popup and edit states to dismissPopups. When
 * kind is 0, it then sets the layer menu to the opposite of what it was before dismissing. A
 * closed menu therefore opens, and an open one ends up closed. Every other kind only dismisses.
 */
package org.seldetec.patkek.ascomplete.ui.main

import androidx.compose.runtime.MutableState
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.ui.poi.tagging.TagDialogType
import org.maplibre.spatialk.geojson.Position

/** Closes all popups; with [kind] 0 it also toggles the layer menu. */
internal class PopupDismissAction(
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
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // Read before closing, which resets it, so the toggle below can also close the menu.
        val layerMenuWasOpen = showLayerMenu.value
        dismissPopups(
            showAttribution, showTagList, showLayerMenu, popupsVisible,
            selectedPoi, showPoiSheet, tagDialog, selectedQuest,
            editedPosition, editedPoi, editInProgress,
        )
        // Other kind values skip this, so the menu keeps whatever state dismissPopups left it in.
        if (kind == 0) showLayerMenu.value = !layerMenuWasOpen
    }
}
