/*
 * Supplies the starting MutableState for one proxy field, copied from a Settings snapshot and
 * chosen by stateIndex.
 */
package org.seldetec.patkek.ascomplete.ui.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import org.seldetec.patkek.ascomplete.data.preferences.Settings

/**
 * Creates the initial editable state of one proxy setting:
 * 0 useProxy, 1 proxyType, 2 proxyAddress, otherwise proxyPort.
 */
internal class ProxySettingsScreenLambda0(
    private val settings: Settings,
    private val stateIndex: Int,
) : Function0<MutableState<*>> {
    override fun invoke(): MutableState<*> {
        return when (stateIndex) {
            0 -> mutableStateOf(settings.useProxy)
            1 -> mutableStateOf(settings.proxyType)
            2 -> mutableStateOf(settings.proxyAddress)
            else -> mutableStateOf(settings.proxyPort)
        }
    }
}
