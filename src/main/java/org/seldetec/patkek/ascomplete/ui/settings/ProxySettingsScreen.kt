/*
 * Provides the proxy settings screen. ProxySettingsRoute collects the stored settings and
 * outbound-IP status from SettingsViewModel and passes them to ProxySettingsScreen, which copies
 * the four proxy fields into local saveable state, lets ProxySettingsContent edit only that copy
 * and enables Save only while the copy differs from what is stored. ProxyStatusTopBar, shared with
 * the profile screen, shows the outbound IP and re-checks it when the stored proxy changes. Stored
 * settings change only when the bottom row saves.
 */
package org.seldetec.patkek.ascomplete.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.net.Proxy
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.data.network.ProxyIpStatus
import org.seldetec.patkek.ascomplete.data.preferences.Settings
import org.seldetec.patkek.ascomplete.ui.settings.components.BackIconButton
import org.seldetec.patkek.ascomplete.ui.settings.components.TitleEntry
import org.seldetec.patkek.ascomplete.ui.settings.components.ToggleableEntry

/**
 * Connects the view model to the proxy screen and draws nothing until settings have loaded.
 */
@Composable
fun ProxySettingsRoute(
    onBack: () -> Unit,
    vmSettings: SettingsViewModel = hiltViewModel()
) {
    // Both flows are collected only while the lifecycle is at least started.
    val settings by vmSettings.settings.collectAsStateWithLifecycle()
    val proxyIpStatus by vmSettings.proxyIpStatus.collectAsStateWithLifecycle()
    // Early return from the composable, so nothing is emitted while settings are null.
    val userSettings = settings ?: return // Не отображаем ничего, пока настройки не загрузятся
    // Remembered per view model, like the callback below, so the top bar receives the same lambda
    // on each recomposition.
    val onCheckProxy = remember(vmSettings) { { vmSettings.checkProxyIp() } }
    // The method reference is remembered per view model, so the callback keeps the same identity
    // across recompositions.
    val onSettingChanged = remember(vmSettings) { vmSettings::updateSettings }

    ProxySettingsScreen(
        userSettings = userSettings,
        proxyIpStatus = proxyIpStatus,
        checkProxy = onCheckProxy,
        onSettingsChange = onSettingChanged,
        onBack = onBack
    )
}

/**
 * Edits a local copy of the proxy fields; the stored settings change only through onSettingsChange
 * from the bottom row.
 */
@Composable
fun ProxySettingsScreen(
    userSettings: Settings,
    proxyIpStatus: ProxyIpStatus,
    checkProxy: () -> Unit,
    onSettingsChange: (Settings) -> Unit,
    onBack: () -> Unit
) {
    // 1. Локальное состояние для редактируемых полей без перезаливки файла настроек
    val isUseProxyChecked = rememberSaveable { mutableStateOf(userSettings.useProxy) }
    // Initial values are read only on first composition; a later change to userSettings doesn't
    // reset fields already being edited.
    val currentProxyType = rememberSaveable { mutableStateOf(userSettings.proxyType) }
    val currentProxyAddress = rememberSaveable { mutableStateOf(userSettings.proxyAddress) }
    val currentProxyPort = rememberSaveable { mutableStateOf(userSettings.proxyPort) }

    // 2. Проверка, есть ли несохраненные изменения в полях
    val areProxySettingsModified =
        isUseProxyChecked.value != userSettings.useProxy ||
                currentProxyType.value != userSettings.proxyType ||
                currentProxyAddress.value != userSettings.proxyAddress ||
                currentProxyPort.value != userSettings.proxyPort

    // 3. Скелет экрана с верхней и нижней панелями
    Scaffold(
        // TopBar задаём через готовую ProxyStatusTopBar
        topBar = {
            ProxyStatusTopBar(
                userSettings = userSettings,
                proxyIpStatus = proxyIpStatus,
                checkProxy = checkProxy,
                onBack = onBack,
                title = stringResource(R.string.proxy_settings)
            )
        },

        content = { padding ->
            ProxySettingsContent(
                modifier = Modifier.padding(padding),
                useProxy = isUseProxyChecked.value,
                proxyType = currentProxyType.value,
                proxyAddress = currentProxyAddress.value,
                proxyPort = currentProxyPort.value,
                isUseProxyChecked = { isUseProxyChecked.value = it },
                currentProxyType = { currentProxyType.value = it },
                currentProxyAddress = { currentProxyAddress.value = it },
                currentProxyPort = { currentProxyPort.value = it }
            )
        },

        // BottomBar сохраняет изменённые настройки прокси
        bottomBar = ({
            // Save starts from the current userSettings, so every field other than these four
            // keeps its stored value; the screen is left once the settings are passed on.
            ProxySettingsRow(
                settings = userSettings,
                onSettingsChange = onSettingsChange,
                useProxy = isUseProxyChecked,
                proxyType = currentProxyType,
                proxyAddress = currentProxyAddress,
                proxyPort = currentProxyPort,
                onDone = onBack,
                enabled = areProxySettingsModified,
            )
        })
    )
}

/**
 * The proxy form: on/off, type (HTTP or SOCKS), address and port. It shows the values passed in
 * and reports each edit through the setter of the same name; nothing is stored here.
 */
@Composable
fun ProxySettingsContent(
    modifier: Modifier,
    useProxy: Boolean,
    proxyType: Proxy.Type,
    proxyAddress: String,
    proxyPort: String,
    isUseProxyChecked: (Boolean) -> Unit,
    currentProxyType: (Proxy.Type) -> Unit,
    currentProxyAddress: (String) -> Unit,
    currentProxyPort: (String) -> Unit,
) {
    // The form scrolls, so the fields stay reachable on small screens or with the keyboard open.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp, 0.dp)
            .verticalScroll(rememberScrollState())
    ) {
        // The entry reports the flipped value; the local state then redraws it.
        ToggleableEntry(
            useProxy,
            stringResource(R.string.use_proxy),
            stringResource(R.string.use_proxy_description)
        ) {
            isUseProxyChecked(!useProxy)
        }
        TitleEntry(stringResource(R.string.proxy_type))
        // Only HTTP and SOCKS are offered; DIRECT can't be chosen here.
        listOf(Proxy.Type.HTTP, Proxy.Type.SOCKS).forEach { type ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(
                        selected = type == proxyType,
                        role = Role.RadioButton,
                        onClick = { currentProxyType(type) },
                    )
                    .padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With onClick null the radio button takes no clicks itself, and the row's
                // selectable handles the tap, so the whole row is one target.
                RadioButton(selected = type == proxyType, onClick = null)
                // The enum name is shown as is, "HTTP" or "SOCKS".
                Text(type.name, modifier = Modifier.padding(horizontal = 8.dp))
            }
        }
        OutlinedTextField(
            value = proxyAddress,
            onValueChange = currentProxyAddress,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.proxy_address)) },
            singleLine = true,
        )
        // The number keyboard is only a hint; any text can still reach the port field, and
        // proxyRule rejects a port that isn't a number.
        OutlinedTextField(
            value = proxyPort,
            onValueChange = currentProxyPort,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            label = { Text(stringResource(R.string.proxy_port)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
        )
    }
}

/**
 * Top bar of the proxy and profile screens: Back through [onBack], and, while
 * [Settings.displayProxyStatus] is on, the outbound address, country and city as the IP service
 * sees them. With [Settings.fetchProxyStatus] on the address is checked as soon as the bar shows
 * and again after each proxy change; a tap on the status checks it again.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProxyStatusTopBar(
    onBack: () -> Unit,
    userSettings: Settings?,
    proxyIpStatus: ProxyIpStatus,
    checkProxy: () -> Unit,
    title: String = "",
) {
    // Null settings count as off, so the bar shows no status and starts no check.
    val displayStatus = userSettings?.displayProxyStatus == true
    val fetchStatus = userSettings?.fetchProxyStatus == true
    // The effect restarts when any proxy field or either status flag changes, so saving a new
    // proxy checks the IP again.
    LaunchedEffect(displayStatus, fetchStatus, userSettings?.useProxy, userSettings?.proxyType,
        userSettings?.proxyAddress, userSettings?.proxyPort) {
        // Nothing is fetched unless the status is both displayed and fetchable; a tap on the
        // status still checks it either way.
        if (displayStatus && fetchStatus) checkProxy()
    }
    TopAppBar(
        title = { Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        navigationIcon = { BackIconButton(onBack) },
        actions = {
            if (displayStatus) {
                // Without displayProxyStatus the bar has only the title and Back.
                ProxyStatusAction(proxyIpStatus, checkProxy)
            }
        },
    )
}

/**
 * The outbound-IP status as a button that checks it again.
 */
@Composable
private fun ProxyStatusAction(status: ProxyIpStatus, onClick: () -> Unit) {
    // Tapping the status checks again in every state, including while a check is loading.
    TextButton(onClick = onClick) {
        when (status) {
            is ProxyIpStatus.Success -> Column(horizontalAlignment = Alignment.End) {
                Text(status.ip, style = MaterialTheme.typography.labelLarge)
                Text(
                    listOf(status.city, status.country).filter { it.isNotBlank() }.joinToString(", "),
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            ProxyIpStatus.Loading -> Text(stringResource(R.string.loading))
            is ProxyIpStatus.Error -> Text(stringResource(R.string.ip_check_failed), color = MaterialTheme.colorScheme.error)
            // Both states show the same prompt to check the IP.
            ProxyIpStatus.Idle, ProxyIpStatus.ToggledOff -> Text(stringResource(R.string.check_ip))
        }
    }
}
