/*
 * Draws a round, tappable menu button. When expanded, a text label slides out to the right of the
 * button. Padding and background colour come in as State objects and are read through .value
 * inside invoke, so changing them recomposes the button. The expanded flag is a plain Boolean
 * fixed for each instance, so a change of expansion needs a new instance. That flag picks the
 * icon, its tint and whether the label shows.
 */
package org.seldetec.patkek.ascomplete.ui.main.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.seldetec.patkek.ascomplete.R

/**
 * paddingState and backgroundState are read during composition rather than copied at construction,
 * so animated or changing values reach the layout. onClick fires only from the circular button,
 * not from the label.
 */
internal class AddPoiMenuCardContent(
    private val paddingState: State<Dp>,
    private val onClick: () -> Unit,
    private val isExpanded: Boolean,
    private val backgroundState: State<Color>
) {

    @Composable
    fun invoke(scope: ColumnScope) {
        // The padding surrounds the button and the label together, so it does not shift the label
        // relative to the button.
        Row(
            Modifier.padding(paddingState.value),
            Arrangement.Start,
            Alignment.CenterVertically
        ) {
            // clip comes before background so the fill is a 64dp circle. Placing clickable after
            // clip keeps the press feedback inside the circle.
            Box(
                Modifier
                    .size(64.dp)
                    .clip(CircleShape)
                    .background(backgroundState.value)
                    .clickable(onClick = onClick),
                Alignment.Center
            ) {
                // Collapsed shows Add tinted onPrimaryContainer, and expanded shows Explore tinted
                // onPrimary. The content description reuses the label string, so screen readers
                // announce the same text the expanded label shows.
                Icon(
                    imageVector = if (isExpanded) Icons.Default.Explore else Icons.Default.Add,
                    contentDescription = stringResource(R.string.add_poi_menu),
                    modifier = Modifier
                        .size(32.dp),
                    tint = if (isExpanded) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onPrimaryContainer
                )
            }
            // Entry expands from the start edge while fading in, and exit shrinks toward the start
            // while fading out. The button keeps its place on the left while the label grows or
            // shrinks beside it.
            AnimatedVisibility(
                isExpanded,
                enter = expandHorizontally(expandFrom = Alignment.Start)
                    .plus(fadeIn()),
                exit = shrinkHorizontally(shrinkTowards = Alignment.Start)
                    .plus(fadeOut())
            ) {
                Text(stringResource(R.string.add_poi_menu))
            }
        }
    }
}
