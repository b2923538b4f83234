/*
 * Draws a tappable settings row: a text column that takes all the width left over, and an optional
 * trailing icon that keeps its own size.
 */
package org.seldetec.patkek.ascomplete.ui.settings.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * An entry that runs [onClick] when tapped. [value] is the current choice, shown under the
 * description; [icon] sits at the end, e.g. for a link that opens outside the app.
 */
@Composable
fun ClickableEntry(
    title: String,
    description: String,
    value: String? = null,
    icon: ImageVector? = null,
    onClick: () -> Unit,
) {
    // The whole row is the tap target; clickable comes before padding, so the 12 dp above and
    // below the texts also take taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.bodyLarge)
            Text(
                description,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Drawn in the primary colour only when a value is given; with null the row shows just
            // the title and description.
            value?.let {
                Text(it, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.primary)
            }
        }
        icon?.let {
            // No content description: the row's texts already say what it does, so the icon is
            // treated as decorative.
            Icon(it, contentDescription = null, modifier = Modifier.padding(start = 16.dp))
        }
    }
}
