/*
 * Swallows taps on a surface through a pointer-input handler whose tap callback does nothing.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

// Consumes taps on the card so they don't reach the dismissing background
object TapConsumeHandler {
    /**
     * The empty callback is what consumes the tap. Dropping this handler lets card taps dismiss.
     */
    suspend operator fun invoke(pointerInputScope: PointerInputScope) {
        // detectTapGestures suspends while it handles gestures, so this call keeps running until
        // its pointer-input block is cancelled.
        pointerInputScope.detectTapGestures { }
    }
}
