/*
 * Draws a settings row with a title, a description and a trailing switch; the state comes in as
 * checked, and the caller decides what a toggle changes.
 */
package org.seldetec.patkek.ascomplete.ui.settings.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/**
 * An entry with a switch; tapping anywhere on it calls [onToggle]. While [descriptionActive] is
 * false the description is drawn dimmed, as a note that does not apply right now.
 */
@Composable
fun ToggleableEntry(
    checked: Boolean,
    title: String,
    description: String,
    descriptionActive: Boolean = true,
    onToggle: () -> Unit,
) {
    // toggleable drops the new value it is given and just calls onToggle, so the caller flips the
    // stored flag itself; the row keeps showing checked until a new value is passed in.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Switch, onValueChange = { onToggle() })
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the texts all the width the switch leaves, so long text wraps instead
        // of pushing the switch off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.bodyLarge)
            // An alpha of 0.38 dims an inactive description; at full alpha it keeps the usual
            // onSurfaceVariant colour.
            Text(
                description,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
                    .copy(alpha = if (descriptionActive) 1f else 0.38f),
            )
        }
        // The row handles the toggle, so the switch itself only shows the state.
        Switch(checked = checked, onCheckedChange = null, modifier = Modifier.padding(start = 16.dp))
    }
}
