/*
 * Models map UI messages as either literal text or a string resource.
 */
package org.seldetec.patkek.ascomplete.ui.map

sealed interface MapUiEvent {
    data class ShowMessage(val message: String, val isLong: Boolean = true) : MapUiEvent
    /**
     * Unlike ShowMessage, defaults to a short display.
     */
    data class ShowResourceMessage(val messageResId: Int, val formatArg: String? = null, val isLong: Boolean = false) : MapUiEvent
}
