/*
 * A pointer-input handler that, for a disabled compass, turns any press into a warning flag for
 * the caller to show.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest.quests

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class CompassEnabledPointerHandler(
    private val isEnabled: Boolean,
    private val showWarning: MutableState<Boolean>,
) : PointerInputEventHandler {
    /**
     * Only acts when disabled: every press raises the warning. When enabled it handles nothing.
     */
    override suspend fun PointerInputScope.invoke() {
        if (!isEnabled) {
            // awaitEachGesture waits until all pointers lift before starting again, so a long
            // press or drag raises the flag once. Nothing here sets it back to false.
            awaitEachGesture {
                awaitFirstDown()
                showWarning.value = true
            }
        }
    }
}
