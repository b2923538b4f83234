package org.seldetec.patkek.ascomplete.ui.map

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

/**
 * Follows one touch on the map: reports `true` as soon as a pointer moves farther than
 * [significantDragThreshold] from the first down, or `false` once all pointers are up without such a drag.
 */
internal suspend fun AwaitPointerEventScope.awaitMapTouch(
    significantDragThreshold: Float,
    currentOnMapTouch: State<(Boolean) -> Unit>
) {
    // Initial pass and requireUnconsumed = false let this see touches even when the map consumes
    // them.
    val downEvent = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    var isDragging = false
    do {
        val event = awaitPointerEvent(pass = PointerEventPass.Initial)
        val anyPressed = event.changes.any { it.pressed }
        // The distance is measured from the first down, so true is reported at most once per
        // touch.
        if (!isDragging && event.changes.any {
                (it.position - downEvent.position).getDistance() > significantDragThreshold
            }) {
            currentOnMapTouch.value(true)
            isDragging = true
        }
    } while (anyPressed)
    // Reported as false only when the touch ended without passing the drag threshold.
    if (!isDragging) {
        currentOnMapTouch.value(false)
    }
}
