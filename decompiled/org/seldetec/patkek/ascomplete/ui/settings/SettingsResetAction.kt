package org.seldetec.patkek.ascomplete.ui.settings

import androidx.compose.runtime.MutableState
import kotlin.Unit
import kotlin.jvm.functions.Function0

// Case 0 hides a dialog flag, the other case clears a text value.
@Suppress("UNCHECKED_CAST")
class SettingsResetAction(val classId: Int, val state: MutableState<*>): Function0<Unit> {
    /**
     * The casts are unchecked. A state of the wrong type takes the value anyway and fails only
     * when it is later read.
     */
    override fun invoke(): Unit {
        when (classId) {
            0 -> (state as MutableState<Boolean>).value = false
            else -> (state as MutableState<String>).value = ""
        }
    }
}
