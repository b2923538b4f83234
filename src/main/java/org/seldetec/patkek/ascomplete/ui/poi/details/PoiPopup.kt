/*
 * Shows the popup for the selected poi, sliding it up from below when poi becomes non-null and
 * back down when it becomes null. Its body is drawn by poiPopupContent. The enter and exit specs
 * mirror each other, with the same spring.
 */
package org.seldetec.patkek.ascomplete.ui.poi.details

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset

import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi

@Composable
fun PoiPopup(
    poi: SelectedPoi?,
    onDismiss: () -> Unit,
    onQuests: () -> Unit,
    modifier: Modifier,
) {
    // Returning the full height starts the content one whole height below its resting place; for
    // example, a 300 px popup begins 300 px down. remember keeps the same lambda across
    // recompositions.
    val initialOffsetY = remember {
        { fullHeight: Int -> fullHeight }
    }
    // The spring counts as settled once it is within 1 px on each axis.
    val enter = slideInVertically(
        initialOffsetY = initialOffsetY,
        animationSpec = spring(
            stiffness = 400f,
            visibilityThreshold = IntOffset(x = 1, y = 1)
        ),
    )

    val targetOffsetY = remember {
        { fullHeight: Int -> fullHeight }
    }
    val exit = slideOutVertically(
        targetOffsetY = targetOffsetY,
        animationSpec = spring(
            stiffness = 400f,
            visibilityThreshold = IntOffset(x = 1, y = 1)
        ),
    )

    // Content stays composed while the exit slide runs, so poiPopupContent is still called during
    // that slide, when poi is already null.
    AnimatedVisibility(visible = poi != null, enter = enter, exit = exit) {
        poiPopupContent(poi, modifier, onQuests, onDismiss)
    }
}
