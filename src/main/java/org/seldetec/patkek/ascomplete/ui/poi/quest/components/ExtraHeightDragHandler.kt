/*
 * Resizes a shared extra-height value from vertical drags: upward drags grow it toward the gap
 * between the maximum and initial heights, and downward drags shrink it to no less than zero.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest.components

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope

class ExtraHeightDragHandler(
    private val maxExpandHeightPx: Float,
    private val initialHeightPx: Float,
    private val extraHeightPx: MutableFloatState
) {
    suspend operator fun invoke(pointerInputScope: PointerInputScope) {
        pointerInputScope.detectVerticalDragGestures { _, dragAmount ->
            if (dragAmount < 0f) {
                // Dragging up expands the dialog up to its maximum height
                val maxExtra = maxExpandHeightPx - initialHeightPx
                val needed = maxExtra - extraHeightPx.floatValue
                // The drag is clamped to the remaining room, so with maximum 900, initial 450 and
                // extra 400, an 80px upward drag adds only 50.
                val use = (-dragAmount).coerceAtMost(needed)
                extraHeightPx.floatValue += use
            } else if (dragAmount > 0f) {
                // Dragging down collapses the extra height
                val collapse = dragAmount.coerceAtMost(extraHeightPx.floatValue)
                extraHeightPx.floatValue -= collapse
            }
        }
    }
}
