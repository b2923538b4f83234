/*
 * Draws a group heading in the primary colour, with more space above than below so it sits closer
 * to the entries it introduces.
 */
package org.seldetec.patkek.ascomplete.ui.settings.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Heading of a group of entries on the settings and credits screens.
 */
@Composable
fun TitleEntry(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.titleSmall,
    )
}
