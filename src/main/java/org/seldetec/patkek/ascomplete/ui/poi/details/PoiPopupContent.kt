/*
 * Draws the card for a selected POI and keeps it drawable while the card animates out. The last
 * non-null POI is held in remembered state, so when the caller clears the selection, the card
 * still shows the old content instead of collapsing. The card lays out the category and id with a
 * close button, then one line per tag, then the edit button. It only reports clicks through the
 * two callbacks and changes no data.
 */
package org.seldetec.patkek.ascomplete.ui.poi.details

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi

/**
 * The popup card of a POI: its category, id and tags, a close button ([onDismiss]) and an edit
 * button ([onQuests], which opens the tag editor).
 */
@Composable
fun poiPopupContent(
    poi: SelectedPoi?,
    modifier: Modifier,
    onQuests: () -> Unit,
    onDismiss: () -> Unit,
) {
    // During the exit slide poi is null; the last POI stays on the card until it has slid away.
    var shownPoi by remember { mutableStateOf(poi) }
    // Any new non-null POI replaces the held one at once, so switching POIs updates the card
    // without an exit.
    if (poi != null) shownPoi = poi
    // Only before any POI was ever passed is there nothing to show; then the card is not emitted.
    val current = shownPoi ?: return

    // The caller's modifier is applied first, then full width and the outer padding.
    Card(modifier = modifier.fillMaxWidth().padding(8.dp)) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weight lets the text column take all space left by the close button, so long
                // categories never push it off the card.
                Column(Modifier.weight(1f)) {
                    Text(current.category, style = MaterialTheme.typography.titleMedium)
                    Text(
                        stringResource(R.string.poi_id, current.id),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                IconButton(onClick = onDismiss) {
                    Icon(Icons.Default.Close, contentDescription = stringResource(R.string.close))
                }
            }
            // Tags are shown in list order as "key = value", one line each; an empty list shows no
            // lines.
            current.tags.forEach { tag ->
                Text("${tag.key} = ${tag.value}", style = MaterialTheme.typography.bodyMedium)
            }
            // The button sits below the tag lines, so it moves down as the tag count grows.
            Button(onClick = onQuests, modifier = Modifier.padding(top = 8.dp)) {
                Icon(Icons.Default.Edit, contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.size(8.dp))
                Text(stringResource(R.string.edit_tags))
            }
        }
    }
}
