/*
 * Lets scrolling content resize the dialog. Before the child scrolls, upward deltas grow the
 * shared extra height; afterwards, downward deltas the child left unused shrink it. Each method
 * returns what it consumed, so the child scrolls only by the rest.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest.components

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

class NestedExpandConnection(
    private val scrollState: ScrollState,
    private val maxExpandHeightPx: Float,
    private val initialHeightPx: Float,
    private val extraHeightPx: MutableFloatState
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // Pull up → expand first if needed
        val dy = available.y
        if (dy < 0f) {
            val scrollable = scrollState.maxValue > 0
            // Short, unscrollable content at its initial height gets no expansion from scrolling.
            if (scrollable || extraHeightPx.floatValue > 0) {
                val maxExtra = (maxExpandHeightPx - initialHeightPx)
                if (extraHeightPx.floatValue < maxExtra) {
                    val needed = maxExtra - extraHeightPx.floatValue
                    val use = (-dy).coerceAtMost(needed)
                    extraHeightPx.floatValue += use
                    // With dy -30 and 10px of room left, this consumes -10 and leaves -20 for the
                    // child.
                    return Offset(0f, -use)
                }
            }
        }
        return Offset.Zero
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        // Push down after scrolling to top → collapse
        val dy = available.y
        if (dy > 0f && extraHeightPx.floatValue > 0f) {
            // The collapse never exceeds the current extra height, so the extra height stays at or
            // above zero.
            val collapse = dy.coerceAtMost(extraHeightPx.floatValue)
            extraHeightPx.floatValue -= collapse
            return Offset(0f, collapse)
        }
        return Offset.Zero
    }
}
