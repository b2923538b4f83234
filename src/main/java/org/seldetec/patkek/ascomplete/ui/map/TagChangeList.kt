/*
 * Shows a heading followed by one row for each tag change in the current edit, or a short
 * placeholder when there are none. The column is capped in height and scrolls, so any number of
 * changes fits in a fixed space.
 */
package org.seldetec.patkek.ascomplete.ui.map

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.ui.main.components.TagChange
import org.seldetec.patkek.ascomplete.ui.main.components.TagChangeRow

/**
 * Scrollable list of the tag changes made in the current edit, or a
 * placeholder text when none have been recorded.
 */
@Composable
internal fun TagChangeList(changes: List<TagChange>) {
    // Capping the height before verticalScroll bounds the scroll viewport at 280dp, so longer
    // change lists scroll inside it instead of making the column taller.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 280.dp)
            .verticalScroll(rememberScrollState())
    ) {
        // The heading is drawn in both branches, so an empty list still shows it above the
        // placeholder.
        Text(
            stringResource(R.string.changes_in_this_edit),
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(bottom = 8.dp)
        )
        // Every row is composed on each recomposition, not lazily, so a very long list is fully
        // built even though only 280dp of it is visible.
        if (changes.isEmpty()) {
            // The placeholder uses a smaller, muted style, which sets it apart from real change
            // rows.
            Text(
                stringResource(R.string.no_tag_modifications_recorded),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        } else {
            // Rows keep list order, and a 4dp spacer follows every row, including the last.
            for (change in changes) {
                TagChangeRow(change)
                // The spacer after the last row adds 4dp at the bottom of the scrollable content.
                Spacer(Modifier.height(4.dp))
            }
        }
    }
}
