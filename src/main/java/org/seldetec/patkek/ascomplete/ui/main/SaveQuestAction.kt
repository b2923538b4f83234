/*
 * Handles the tag dialog's save result for a quest, taking two values: the tag list and the
 * dialog's text. Both are cast and forwarded to onSaveQuest with the stored centre coordinates,
 * the selectedPoi value and the source text of background. After that, a fixed toast appears and
 * the shared popups are dismissed.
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

/** Saves a quest from the tag dialog: passes the centre from [centerLatitude]/[centerLongitude], the
 *  tag list, [selectedPoi], the dialog's text and the source text of [background] to [onSaveQuest],
 *  shows a toast and dismisses popups. */
internal class SaveQuestAction(
    private val onSaveQuest: (Double?, Double?, List<*>, SelectedPoi?, String, String) -> Unit,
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
) : (Any?, Any?) -> Unit {
    override fun invoke(tags: Any?, text: Any?) {
        // The casts run while the argument list is built, with tags cast first. A null or wrongly
        // typed tags or text value therefore throws before onSaveQuest is called.
        onSaveQuest(
            centerLatitude.doubleValue,
            centerLongitude.doubleValue,
            tags as List<*>,
            selectedPoi.value,
            text as String,
            background.sourceText,
        )
        Toast.makeText(context, "Saved quest locally", Toast.LENGTH_SHORT).show()
        // This runs last, so selectedPoi.value has already been read into the saved quest before
        // dismissing can change it.
        dismissPopups(
            showAttribution, showTagList, showLayerMenu, popupsVisible,
            selectedPoi, showPoiSheet, tagDialog, selectedQuest,
            editedPosition, editedPoi, editInProgress,
        )
    }
}
