/*
 * Renders one pending edit as an edit circle, flagged selected when it equals the focused edit.
 */
package org.seldetec.patkek.ascomplete.ui.main.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit

@Composable
internal fun LazyItemScope.PendingEditsItemContent(
    items: List<PendingOsmEdit>,
    index: Int,
    selectedEditForFocus: PendingOsmEdit?,
    onRevertClick: Function1<PendingOsmEdit, Unit>,
    onEditClick: Function1<PendingOsmEdit, Unit>,
) {
    val item = items[index]
    // A null focus matches no item, so nothing is selected.
    val isSelected = item == selectedEditForFocus
    // Keyed on all four inputs, so recompositions with unchanged inputs reuse one click action
    // instance.
    val onClick = remember(isSelected, onRevertClick, item, onEditClick) {
        PendingEditClickAction(isSelected, onRevertClick, item, onEditClick)
    }
    EditCircleItem(item, isSelected, onClick)
}
