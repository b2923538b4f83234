/*
 * Draws the settings screen as one scrolling column of account, proxy, data and appearance
 * sections, followed by up to three selection modals. Settings is never edited in place: every
 * change passes a copy of the settings received in this composition to updateSettings, and the
 * screen shows whatever settings the caller passes next. Modal visibility lives in three
 * caller-owned MutableState<Boolean> flags. An entry sets its flag true, and the matching modal,
 * drawn after the column, sets it false on dismissal or after a pick. Moving to the login or proxy
 * screens is left to the navigation callbacks.
 */
package org.seldetec.patkek.ascomplete.ui.settings

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.data.preferences.Settings
import org.seldetec.patkek.ascomplete.domain.map.MapBackground
import org.seldetec.patkek.ascomplete.ui.auth.AuthUiState
import org.seldetec.patkek.ascomplete.ui.settings.components.ClickableEntry
import org.seldetec.patkek.ascomplete.ui.settings.components.LanguageModal
import org.seldetec.patkek.ascomplete.ui.settings.components.MapStyleModal
import org.seldetec.patkek.ascomplete.ui.settings.components.ThemeModal
import org.seldetec.patkek.ascomplete.ui.settings.components.TitleEntry
import org.seldetec.patkek.ascomplete.ui.settings.components.ToggleableEntry

@Composable
fun SettingsScreenContent (
    scaffoldPadding: PaddingValues,
    settings: Settings,
    authUiState: AuthUiState,
    showMapStyleModal: MutableState<Boolean>,
    showThemeModal: MutableState<Boolean>,
    showLanguageModal: MutableState<Boolean>,
    navigateToAuth: () -> Unit,
    navigateToProxySettings: () -> Unit,
    updateSettings: (Settings) -> Unit,
    context: Context,
){
    // Scaffold padding is applied first, then 16 dp on the left and right only. verticalScroll
    // comes after both paddings, so they stay fixed around the scrolling content instead of
    // scrolling with it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(scaffoldPadding)
            .padding(16.dp, 0.dp)
            .verticalScroll(rememberScrollState())
    ){
        TitleEntry(stringResource(R.string.account))
        // The subtitle follows authUiState: LoggedIn shows the user's display name, Loading shows
        // a loading text, and any other state shows the not logged in text. A tap always hands off
        // to navigateToAuth.
        ClickableEntry(
            stringResource(R.string.openstreetmap_profile),
            when (authUiState) {
                is AuthUiState.LoggedIn  ->
                    authUiState.user.displayName
                is AuthUiState.Loading ->
                    stringResource(R.string.loading)
                else ->
                    stringResource(R.string.not_logged_in)
            }
        ) {
            navigateToAuth.invoke()
        }
        HorizontalDivider()
        TitleEntry(stringResource(R.string.proxy))
        ClickableEntry(
            stringResource(R.string.proxy_settings),
            if (settings.useProxy) stringResource(R.string.on) else stringResource(R.string.off)
        ) {
            navigateToProxySettings.invoke()
        }
        ToggleableEntry(
            settings.displayProxyStatus,
            stringResource(R.string.settings_display_proxy_information),
            stringResource(R.string.settings_display_proxy_information_description),
            descriptionActive = false
        ) {
            // Writes the negation of the value read in this composition, so the switch flips
            // relative to the settings this screen was last drawn with.
            updateSettings(settings.copy(displayProxyStatus = !settings.displayProxyStatus))
        }
        // The description is formatted with the proxy info provider name and is marked active only
        // while displayProxyStatus is on, whereas the entry above always passes false.
        ToggleableEntry(
            settings.fetchProxyStatus,
            stringResource(R.string.settings_fetch_proxy_information),
            stringResource(R.string.settings_fetch_proxy_information_description, stringResource(R.string.proxy_info_provider_ident_me)),
            descriptionActive = settings.displayProxyStatus
        ) {
            updateSettings(settings.copy(fetchProxyStatus = !settings.fetchProxyStatus))
        }
        HorizontalDivider()
        TitleEntry(stringResource(R.string.data))
        ToggleableEntry(
            settings.autoDownloadData,
            stringResource(R.string.auto_download_data),
            stringResource(R.string.auto_download_data_description)
        ) {
            updateSettings(settings.copy(autoDownloadData = !settings.autoDownloadData))
        }
        ClickableEntry(
            stringResource(R.string.delete_downloaded_data),
            stringResource(R.string.clear_downloaded_data_description)
        ) {
            // Deleting downloaded data only empties downloadedAreas here; the toast appears straight
            // after the call, without waiting for a result.
            updateSettings(settings.copy(downloadedAreas = emptyList()))
            Toast.makeText(context, R.string.downloaded_data_deleted, Toast.LENGTH_SHORT).show()
        }
        ClickableEntry(
            stringResource(R.string.delete_pending_upload_data),
            stringResource(R.string.delete_pending_upload_data_description)
        ) {
            // Deleting pending uploads empties pendingUploads and zeroes their count; the toast
            // likewise does not wait for a result.
            updateSettings(settings.copy(pendingUploads = emptyList(), pendingChanges = 0))
            Toast.makeText(context, R.string.pending_uploads_deleted, Toast.LENGTH_SHORT).show()
        }
        HorizontalDivider()
        TitleEntry(stringResource(R.string.appearance))
        // The third text is the current theme's title from its titleResId. A tap only raises
        // showThemeModal, and ThemeModal below is drawn on the next composition that sees the flag
        // true.
        ClickableEntry(
            stringResource(R.string.theme),
            stringResource(R.string.theme_description),
            stringResource(settings.appTheme.titleResId)
        ) { showThemeModal.value = true }
        ClickableEntry(
            stringResource(R.string.language),
            stringResource(R.string.language_description),
            stringResource(settings.appLanguage.titleResId)
        ) { showLanguageModal.value = true }
        // This when is used as a value without an else branch, so it compiles only while these
        // three cases cover every MapBackground; a new background needs its own string here.
        ClickableEntry(
            stringResource(R.string.map_style),
            stringResource(R.string.map_style_description),
            stringResource(when (settings.mapBackground) {
                MapBackground.FIORD -> R.string.map_style_fiord
                MapBackground.ESRI -> R.string.map_style_esri
                MapBackground.STREETCOMPLETE -> R.string.map_style_streetcomplete
            })
        ) { showMapStyleModal.value = true }
        HorizontalDivider()
    }

    // The modals sit outside the Column, so they do not scroll with the entries. The first lambda
    // closes the modal without touching settings; the trailing lambda receives the picked
    // background, saves it, and then clears the flag.
    if (showMapStyleModal.value) {
        MapStyleModal(
            stringResource(R.string.map_style),
            settings.mapBackground,
            { showMapStyleModal.value = false },
        ) {
            updateSettings(settings.copy(mapBackground = it))
            showMapStyleModal.value = false
        }
    }

    // This follows the same pattern as the map style modal: dismissing only clears the flag, while
    // choosing a theme stores it through updateSettings before closing.
    if (showThemeModal.value) {
        ThemeModal(
            stringResource(R.string.theme),
            settings.appTheme,
            { showThemeModal.value = false },
        ) {
            updateSettings(settings.copy(appTheme = it))
            showThemeModal.value = false
        }
    }

    // Language follows the same order: save the chosen appLanguage, then hide the modal.
    if (showLanguageModal.value) {
        LanguageModal(
            stringResource(R.string.language),
            settings.appLanguage,
            { showLanguageModal.value = false },
        ) {
            updateSettings(settings.copy(appLanguage = it))
            showLanguageModal.value = false
        }
    }
}
