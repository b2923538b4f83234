/*
 * Exposes stored settings as a StateFlow and runs outbound-IP checks, publishing each outcome
 * through proxyIpStatus. updateSettings writes through the repository on viewModelScope and
 * returns at once. checkProxyIp first reads the latest settings to decide whether to check at all,
 * and returns early while a check is loading. Otherwise it sets Loading, calls fetchOutboundIp,
 * and stores either the returned status or an Error.
 */
package org.seldetec.patkek.ascomplete.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import org.seldetec.patkek.ascomplete.data.network.ProxyIpChecker
import org.seldetec.patkek.ascomplete.data.network.ProxyIpStatus
import org.seldetec.patkek.ascomplete.data.preferences.DataStoreSettingsRepository
import org.seldetec.patkek.ascomplete.data.preferences.Settings

class SettingsViewModel(
    val settingsRepository: DataStoreSettingsRepository,
    val proxyIpChecker: ProxyIpChecker,
) : ViewModel() {
    /**
     * The value is null until the repository first emits. Upstream stays collected for 5000 ms
     * after the last subscriber leaves, so a brief gap such as a configuration change does not
     * restart collection.
     */
    val settings: StateFlow<Settings?> =
        settingsRepository.settingsFlow.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000L),
            null
        )
    /**
     * Starts as Idle, and only checkProxyIp changes it.
     */
    private val _proxyIpStatus = MutableStateFlow<ProxyIpStatus>(ProxyIpStatus.Idle)
    val proxyIpStatus: StateFlow<ProxyIpStatus> = _proxyIpStatus.asStateFlow()

    fun updateSettings(settings: Settings) {
        viewModelScope.launch {
            settingsRepository.updateSettings(settings)
        }
    }

    fun checkProxyIp() {
        val currentSettings = settings.value
        // While settings are still null the check proceeds. With the status display off, no
        // network call is made; fetchProxyStatus only decides whether the top bars check on their
        // own, so a tap still checks without it.
        if (currentSettings != null && !currentSettings.displayProxyStatus) {
            _proxyIpStatus.value = ProxyIpStatus.ToggledOff
            return
        }

        val currentStatus = _proxyIpStatus.value
        // A call made while a check is running returns here without launching another one.
        if (currentStatus is ProxyIpStatus.Loading) return

        viewModelScope.launch {
            _proxyIpStatus.value = ProxyIpStatus.Loading

            val result = proxyIpChecker.fetchOutboundIp()
            result.onSuccess { status ->
                _proxyIpStatus.value = status
            }.onFailure { e ->
                val message = e.message ?: "Unknown error"
                _proxyIpStatus.value = ProxyIpStatus.Error(message)
            }
        }
    }
}
