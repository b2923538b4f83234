package org.seldetec.patkek.ascomplete.ui.poi.quest.quests

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class CompassEnabledPointerHandler(
    private val isEnabled: Boolean,
    private val showWarning: MutableState<Boolean>,
) : PointerInputEventHandler {
    /**
     * Only acts when disabled: it waits for the first press, raises the warning, and then the
     * block returns. When enabled it handles nothing.
     */
    override suspend fun PointerInputScope.invoke() {
        if (!isEnabled) {
            awaitPointerEventScope {
                awaitFirstDown()
                showWarning.value = true
            }
        }
    }
}
