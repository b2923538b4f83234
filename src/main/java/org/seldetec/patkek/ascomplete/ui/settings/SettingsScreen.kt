/*
 * Shows the settings screen. SettingsRoute collects the stored settings from SettingsViewModel and
 * the login state from AuthViewModel, then passes both, with the navigation callbacks, to
 * SettingsScreen. SettingsScreen keeps only which of the three pickers is open and lays out a
 * Scaffold with SettingsTopBar above SettingsScreenContent. Every change goes back up as a whole
 * new Settings through onSettingsChange, which is SettingsViewModel.updateSettings. The screen
 * keeps no copy, so what it shows always comes from the latest value the flow emitted.
 */
package org.seldetec.patkek.ascomplete.ui.settings

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.data.preferences.Settings
import org.seldetec.patkek.ascomplete.ui.auth.AuthUiState
import org.seldetec.patkek.ascomplete.ui.auth.AuthViewModel
import org.seldetec.patkek.ascomplete.ui.settings.components.BackIconButton

@Composable
fun SettingsRoute(
    onProfile: () -> Unit,
    onProxySettings: () -> Unit,
    onBack: () -> Unit,
    vmSettings: SettingsViewModel = hiltViewModel(),
    vmAuth: AuthViewModel = hiltViewModel()
) {
    // Collected with the lifecycle, so while the screen is stopped neither flow is read and the
    // screen does not recompose from it.
    val settings by vmSettings.settings.collectAsStateWithLifecycle()
    val uiState by vmAuth.uiState.collectAsStateWithLifecycle()

    // Nothing is rendered until settings have loaded.
    val userSettings = settings ?: return

    // Remembered per view model so the same function object reaches SettingsScreen on every
    // recomposition; a fresh bound reference would compare unequal each time and keep the screen
    // from skipping.
    val onSettingsChange = remember(vmSettings) { vmSettings::updateSettings }

    SettingsScreen(
        userSettings = userSettings,
        authUiState = uiState,
        onSettingsChange = onSettingsChange,
        onProfile = onProfile,
        onProxySettings = onProxySettings,
        onBack = onBack
    )
}

@Composable
fun SettingsScreen(
    userSettings: Settings,
    authUiState: AuthUiState,
    onSettingsChange: (Settings) -> Unit,
    onProfile: () -> Unit,
    onProxySettings: () -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current

    // Which of the three pickers is open; the content opens them and closes them again.
    val showMapStyleModal = remember { mutableStateOf(false) }
    val showThemeModal = remember { mutableStateOf(false) }
    val showLanguageModal = remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            SettingsTopBar(onBackClick = onBack)
        },

        content = { padding ->
            SettingsScreenContent(
                scaffoldPadding = padding,
                settings = userSettings,
                authUiState = authUiState,
                showMapStyleModal = showMapStyleModal,
                showThemeModal = showThemeModal,
                showLanguageModal = showLanguageModal,
                navigateToAuth = onProfile,
                navigateToProxySettings = onProxySettings,
                updateSettings = onSettingsChange,
                context = context,
            )
        }
    )
}

/**
 * Top bar of the settings screen: its title and Back.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsTopBar(onBackClick: () -> Unit) {
    TopAppBar(
        title = { Text(stringResource(R.string.settings), maxLines = 1, overflow = TextOverflow.Ellipsis) },
        navigationIcon = { BackIconButton(onBackClick) },
    )
}
