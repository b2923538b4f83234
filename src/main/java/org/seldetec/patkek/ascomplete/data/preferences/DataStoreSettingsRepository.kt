package org.seldetec.patkek.ascomplete.data.preferences

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import org.seldetec.patkek.ascomplete.domain.map.MapBackground
import java.io.IOException

/**
 * Converts stored preferences to Settings and back, one key per field.
 */
internal class DataStoreSettingsRepository(val context: Context) {

    companion object {
        val KEY_INTRO_SHOWN = booleanPreferencesKey("intro_shown")

        val KEY_USE_PROXY = booleanPreferencesKey("use_proxy")
        val KEY_PROXY_TYPE = stringPreferencesKey("proxy_type")
        val KEY_PROXY_ADDRESS = stringPreferencesKey("proxy_address")
        val KEY_PROXY_PORT = intPreferencesKey("proxy_port")
        val KEY_DISPLAY_PROXY_STATUS = booleanPreferencesKey("display_proxy_status")
        val KEY_FETCH_PROXY_STATUS = booleanPreferencesKey("fetch_proxy_status")

        val KEY_USE_AUTO_DOWNLOAD_DATA = booleanPreferencesKey("auto_download_data")
        val KEY_DELETE_DATA_AFTER = stringPreferencesKey("delete_data_after")
        val KEY_DOWNLOADED_AREAS = stringPreferencesKey("downloaded_areas")
        val KEY_PENDING_UPLOADS = stringPreferencesKey("pending_uploads")
        val KEY_PENDING_CHANGES = stringPreferencesKey("pending_changes")

        val KEY_MAP_POS = stringPreferencesKey("map_pos")
        val KEY_MAP_ZOOM = intPreferencesKey("map_zoom")
        val KEY_MAP_BACKGROUND = stringPreferencesKey("map_background")

        val KEY_APP_THEME = stringPreferencesKey("app_theme")
        val KEY_APP_LANGUAGE = stringPreferencesKey("app_language")
    }

    /**
     * Emits a fresh Settings on every store change. Absent booleans read as false, absent enums as
     * FIORD and SYSTEM, and other absent keys as null.
     */
    val settingsFlow = context.dataStore
        .data
        .catch { exception ->
            // A read error yields empty preferences, so defaults are used
            if (exception is IOException) {
                emit(emptyPreferences())
            } else {
                // Only I/O failures are replaced. Any other read error propagates to the
                // collector.
                throw exception
            }
        }
        .map { preferences ->
            Settings(
                introShown = preferences[KEY_INTRO_SHOWN] ?: false,
                useProxy = preferences[KEY_USE_PROXY] ?: false,
                proxyType = preferences[KEY_PROXY_TYPE],
                proxyAddress = preferences[KEY_PROXY_ADDRESS],
                proxyPort = preferences[KEY_PROXY_PORT],
                displayProxyStatus = preferences[KEY_DISPLAY_PROXY_STATUS] ?: false,
                fetchProxyStatus = preferences[KEY_FETCH_PROXY_STATUS] ?: false,
                useAutoDownloadData = preferences[KEY_USE_AUTO_DOWNLOAD_DATA] ?: false,
                deleteDataAfter = preferences[KEY_DELETE_DATA_AFTER],
                downloadedAreas = preferences[KEY_DOWNLOADED_AREAS],
                pendingUploads = preferences[KEY_PENDING_UPLOADS],
                pendingChanges = preferences[KEY_PENDING_CHANGES],
                mapPos = preferences[KEY_MAP_POS],
                mapZoom = preferences[KEY_MAP_ZOOM],
                mapBackground = preferences[KEY_MAP_BACKGROUND]?.let { MapBackground.valueOf(it) }
                    ?: MapBackground.FIORD,
                appTheme = preferences[KEY_APP_THEME]?.let { AppTheme.valueOf(it) } ?: AppTheme.SYSTEM,
                appLanguage = preferences[KEY_APP_LANGUAGE],
            )
        }

    /**
     * All keys are written in one edit, so readers see either the whole old set or the whole new
     * set.
     */
    suspend fun updateSettings(settings: Settings) {
        context.dataStore.edit { preferences ->
            preferences[KEY_INTRO_SHOWN] = settings.introShown
            preferences[KEY_USE_PROXY] = settings.useProxy
            // A null field skips its write, so the previously stored value stays. This method
            // never removes a key.
            settings.proxyType?.let { preferences[KEY_PROXY_TYPE] = it }
            settings.proxyAddress?.let { preferences[KEY_PROXY_ADDRESS] = it }
            settings.proxyPort?.let { preferences[KEY_PROXY_PORT] = it }
            preferences[KEY_DISPLAY_PROXY_STATUS] = settings.displayProxyStatus
            preferences[KEY_FETCH_PROXY_STATUS] = settings.fetchProxyStatus
            preferences[KEY_USE_AUTO_DOWNLOAD_DATA] = settings.useAutoDownloadData
            settings.deleteDataAfter?.let { preferences[KEY_DELETE_DATA_AFTER] = it }
            settings.downloadedAreas?.let { preferences[KEY_DOWNLOADED_AREAS] = it }
            settings.pendingUploads?.let { preferences[KEY_PENDING_UPLOADS] = it }
            settings.pendingChanges?.let { preferences[KEY_PENDING_CHANGES] = it }
            settings.mapPos?.let { preferences[KEY_MAP_POS] = it }
            settings.mapZoom?.let { preferences[KEY_MAP_ZOOM] = it }
            // The stored text must equal the constant name, because the reader restores it with
            // valueOf. A name it does not recognise throws there.
            preferences[KEY_MAP_BACKGROUND] = when (settings.mapBackground) {
                MapBackground.FIORD -> "FIORD"
                MapBackground.ESRI -> "ESRI"
                MapBackground.STREETCOMPLETE -> "STREETCOMPLETE"
            }
            // The same name rule applies to AppTheme.
            preferences[KEY_APP_THEME] = when (settings.appTheme) {
                AppTheme.SYSTEM -> "SYSTEM"
                AppTheme.LIGHT -> "LIGHT"
                AppTheme.DARK -> "DARK"
                AppTheme.AMOLED -> "AMOLED"
            }
            settings.appLanguage?.let { preferences[KEY_APP_LANGUAGE] = it }
        }
    }
}
