/*
 * Shows the pending OSM edits as a narrow side card holding a vertical list of entries. The
 * function calls itself: kind 0 builds the card, and the card's content calls it again with kind 1
 * to build the list. Each entry is drawn by PendingEditsItemContent, which gets the reversed list,
 * its index, the edit to focus and both click callbacks unchanged, so every action goes back to
 * the caller's handlers.
 */
package org.seldetec.patkek.ascomplete.ui.main.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit

/**
 * Kind 0 draws the drawer card, kind 1 draws the list of pending edits inside it.
 */
@Composable
internal fun PendingEditsDrawerContent(
    items: List<PendingOsmEdit>,
    selectedEditForFocus: PendingOsmEdit?,
    onRevertClick: (PendingOsmEdit) -> Unit,
    onEditClick: (PendingOsmEdit) -> Unit,
    kind: Int,
) {
    // Any kind other than 0 draws the list, so only 0 selects the card.
    if (kind == 0) {
        // Only the end corners are rounded by 16dp; the start corners stay square.
        val shape = RoundedCornerShape(0.dp, 16.dp, 16.dp, 0.dp)
        // The surface colour at 95% opacity lets whatever lies behind the card show through
        // faintly.
        val colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.95f)
        )
        // The card uses an 8dp shadow as its resting elevation.
        val elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        // The card is 72dp wide and takes 60% of the available height. Its content calls this
        // function again with kind 1 to draw the list.
        Card(
            modifier = Modifier.width(72.dp).fillMaxHeight(0.6f),
            shape = shape,
            colors = colors,
            elevation = elevation,
            content = {
                PendingEditsDrawerContent(items, selectedEditForFocus, onRevertClick, onEditClick, 1)
            }
        )
    } else {
        // This padding goes around the list content, not the card. Inside the 72dp card, 12dp on
        // each side leaves 48dp of width for each entry.
        val padding = PaddingValues(12.dp)
        // Items sit 12dp apart and are centred vertically when the list is shorter than the card.
        val arrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically)
        val horizontal = Alignment.CenterHorizontally
        // The list fills the card's width, so horizontal centring places entries in the middle of
        // the 72dp card.
        val modifier = Modifier.fillMaxWidth()
        // The list is lazy, so only the entries in view are composed. A long list of pending edits
        // scrolls inside the card's 60% height.
        LazyColumn(
            modifier = modifier,
            contentPadding = padding,
            verticalArrangement = arrangement,
            horizontalAlignment = horizontal,
        ) {
            // Edits are shown last element first. The content type and the item content both
            // receive the same reversed list, so their indexes refer to the same edit.
            val reversedEdits = items.reversed()
            // Every item gets a null content type, but the lookup still reads the list at each
            // index.
            items(count = reversedEdits.size, contentType = PendingEditsItemAt(reversedEdits, 0)) { index ->
                PendingEditsItemContent(reversedEdits, index, selectedEditForFocus, onRevertClick, onEditClick)
            }
        }
    }
}
