/*
 * Undoes one pending edit in the preview. The edit goes to onEdit, editPreview is cleared, and
 * index decides what the preview shows next.
 */
package org.seldetec.patkek.ascomplete.ui.main

import androidx.compose.runtime.MutableState
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.maplibre.spatialk.geojson.Position

/** Passes [edit] to [onEdit], then either hides the preview or moves it to the most recent other
 *  edit in [edits]. */
internal class UndoPendingEditAction(
    private val onEdit: (PendingOsmEdit) -> Unit,
    private val edit: PendingOsmEdit,
    private val index: Int,
    private val edits: List<PendingOsmEdit>,
    private val editPreview: MutableState<Any?>,
    private val showEditPreview: MutableState<Boolean>,
    private val editPreviewItem: MutableState<PendingOsmEdit?>,
    private val editPreviewPosition: MutableState<Position?>,
) : () -> Unit {
    override fun invoke() {
        onEdit(edit)
        editPreview.value = null
        // An index above 1 moves the preview to the last entry of edits that is not equal to edit;
        // an index of 1 or less hides and clears the preview. If no other edit remains, both the
        // item and the position become null.
        if (index > 1) {
            val prevEdit = edits.filter { it != edit }.lastOrNull()
            editPreviewItem.value = prevEdit
            editPreviewPosition.value = prevEdit?.let {
                Position(longitude = it.editedNode.lon, latitude = it.editedNode.lat)
            }
        } else {
            showEditPreview.value = false
            editPreviewItem.value = null
            editPreviewPosition.value = null
        }
    }
}
