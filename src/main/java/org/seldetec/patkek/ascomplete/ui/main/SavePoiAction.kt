/*
 * Handles the tag dialog's save result for a POI. The incoming value is read as the tag list and
 * forwarded to onSavePoi, together with the map centre stored earlier in centerLatitude and
 * centerLongitude, the current selectedPoi and the source text of background. A short toast
 * reports how many tags there are, and the shared popups are dismissed last.
 */
package org.seldetec.patkek.ascomplete.ui.main

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import org.seldetec.patkek.ascomplete.domain.map.MapBackground
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.ui.poi.tagging.TagDialogType
import org.maplibre.spatialk.geojson.Position

/** Saves a POI from the tag dialog: passes the centre from [centerLatitude]/[centerLongitude], the
 *  tag list, [selectedPoi] and the source text of [background] to [onSavePoi], shows a toast and
 *  dismisses popups. */
internal class SavePoiAction(
    private val onSavePoi: (Double?, Double?, List<*>, SelectedPoi?, String) -> Unit,
    private val background: MapBackground,
    private val context: Context,
    private val centerLatitude: MutableDoubleState,
    private val centerLongitude: MutableDoubleState,
    private val selectedPoi: MutableState<SelectedPoi?>,
    private val showAttribution: MutableState<Boolean>,
    private val showTagList: MutableState<Boolean>,
    private val showLayerMenu: MutableState<Boolean>,
    private val popupsVisible: MutableState<Boolean>,
    private val showPoiSheet: MutableState<Boolean>,
    private val tagDialog: MutableState<TagDialogType>,
    private val selectedQuest: MutableState<Any?>,
    private val editedPosition: MutableState<Position?>,
    private val editedPoi: MutableState<PendingOsmEdit?>,
    private val editInProgress: MutableState<Boolean>,
) : (Any?) -> Unit {
    override fun invoke(v: Any?) {
        // A null or non-list value throws here, before onSavePoi runs, so nothing is saved in that
        // case.
        val tags = v as List<*>
        onSavePoi(
            centerLatitude.doubleValue,
            centerLongitude.doubleValue,
            tags,
            selectedPoi.value,
            background.sourceText,
        )
        Toast.makeText(context, "Saved POI locally with ${tags.size} tags", Toast.LENGTH_SHORT).show()
        // Dismissing comes after selectedPoi.value was read for onSavePoi, so the call still
        // receives the selection even if dismissing clears it.
        dismissPopups(
            showAttribution, showTagList, showLayerMenu, popupsVisible,
            selectedPoi, showPoiSheet, tagDialog, selectedQuest,
            editedPosition, editedPoi, editInProgress,
        )
    }
}
