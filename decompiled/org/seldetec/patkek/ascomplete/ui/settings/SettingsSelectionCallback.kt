/*
 * Applies a value picked in a settings choice dialog, then closes the dialog by setting state to
 * false. classId 0 stores the value as appTheme, 1 as mapBackground, and any other number as
 * appLanguage. The value arrives as Any and is cast to that type, so a value of another type
 * throws ClassCastException before settings or state change.
 */
package org.seldetec.patkek.ascomplete.ui.settings

import androidx.compose.runtime.MutableState
import kotlin.Unit
import kotlin.jvm.functions.Function1
import org.seldetec.patkek.ascomplete.data.preferences.AppLanguage
import org.seldetec.patkek.ascomplete.data.preferences.AppTheme
import org.seldetec.patkek.ascomplete.data.preferences.Settings
import org.seldetec.patkek.ascomplete.domain.map.MapBackground

class SettingsSelectionCallback(val classId: Int, val updateSettings: (Settings) -> Unit, val settings: Settings, val state: MutableState<Boolean>): Function1<Any,Unit> {
    override fun invoke(value: Any): Unit {
        when (classId) {
            0 -> {
                updateSettings(settings.copy(appTheme = value as AppTheme))
                state.value = false
            }
            1 -> {
                updateSettings(settings.copy(mapBackground = value as MapBackground))
                state.value = false
            }
            else -> {
                updateSettings(settings.copy(appLanguage = value as AppLanguage))
                state.value = false
            }
        }
    }
}
