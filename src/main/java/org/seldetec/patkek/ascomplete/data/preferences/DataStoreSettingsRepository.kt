/*
 * Persists the app settings in a preferences DataStore and reads them back as a stream of
 * Settings. Reads go through settingsFlow, which hands each stored snapshot to
 * DataStoreSettingsCollector. Writes go through updateSettings, which rewrites every field in one
 * edit, so the next snapshot carries them all. Enums are stored by name, with map background and
 * theme lowercased, and the language is stored by its tag. Areas, pending uploads and the map
 * position are stored as JSON text, so reading must decode them with the same formats. Both paths
 * share the single store reached through the Context.dataStore extension.
 */
package org.seldetec.patkek.ascomplete.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.maplibre.spatialk.geojson.Position
import org.seldetec.patkek.ascomplete.data.download.StoredArea
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import java.io.IOException

class DataStoreSettingsRepository(val context: Context) {

    /**
     * Key names are the stored identifiers. Renaming one leaves any value saved under the old name
     * unread, and that setting falls back to its default.
     */
    companion object {
        val KEY_INTRO_SHOWN = booleanPreferencesKey("intro_shown")

        val KEY_USE_PROXY = booleanPreferencesKey("use_proxy")
        val KEY_PROXY_TYPE = stringPreferencesKey("proxy_type")
        val KEY_PROXY_ADDRESS = stringPreferencesKey("proxy_address")
        val KEY_PROXY_PORT = stringPreferencesKey("proxy_port")
        val KEY_DISPLAY_PROXY_STATUS = booleanPreferencesKey("display_proxy_status")
        val KEY_FETCH_PROXY_STATUS = booleanPreferencesKey("fetch_proxy_status")

        val KEY_USE_AUTO_DOWNLOAD_DATA = booleanPreferencesKey("auto_download_data")
        val KEY_DELETE_DATA_AFTER = intPreferencesKey("delete_data_after")
        val KEY_DOWNLOADED_AREAS = stringPreferencesKey("downloaded_areas")
        val KEY_PENDING_UPLOADS = stringPreferencesKey("pending_uploads")
        val KEY_PENDING_CHANGES = intPreferencesKey("pending_changes")

        val KEY_MAP_POS = stringPreferencesKey("map_pos")
        val KEY_MAP_ZOOM = doublePreferencesKey("map_zoom")
        val KEY_MAP_BACKGROUND = stringPreferencesKey("map_background")

        val KEY_APP_THEME = stringPreferencesKey("app_theme")
        val KEY_APP_LANGUAGE = stringPreferencesKey("app_language")
    }

    /**
     * Emits a fresh Settings on every store change; DataStoreSettingsCollector fills absent keys
     * with their defaults.
     */
    val settingsFlow: Flow<Settings> = flow {
        context.dataStore
            .data
            .catch { exception ->
                // A read error yields empty preferences, so defaults are used
                if (exception is IOException) {
                    emit(emptyPreferences())
                } else {
                    // Any failure other than an IOException propagates to whoever collects
                    // settingsFlow.
                    throw exception
                }
            }
            .collect(DataStoreSettingsCollector(this))
    }

    /**
     * Sets every key inside one atomic edit. A Settings built from scratch therefore resets all
     * other fields, so to change a single value, pass a copy of the current settings.
     */
    suspend fun updateSettings(settings: Settings) {
        context.dataStore.edit { preferences ->
            preferences.set(KEY_INTRO_SHOWN, settings.introShown)
            preferences.set(KEY_USE_PROXY, settings.useProxy)
            preferences.set(KEY_PROXY_TYPE, settings.proxyType.name)
            preferences.set(KEY_PROXY_ADDRESS, settings.proxyAddress)
            preferences.set(KEY_PROXY_PORT, settings.proxyPort)
            preferences.set(KEY_DISPLAY_PROXY_STATUS, settings.displayProxyStatus)
            preferences.set(KEY_FETCH_PROXY_STATUS, settings.fetchProxyStatus)
            preferences.set(KEY_USE_AUTO_DOWNLOAD_DATA, settings.autoDownloadData)
            preferences.set(KEY_DELETE_DATA_AFTER, settings.deleteDataAfter)
            // Lists and the position are encoded as JSON strings because Preferences has no key
            // type for structured values.
            val json = Json.Default
            preferences.set(KEY_DOWNLOADED_AREAS, json.encodeToString(ListSerializer(StoredArea.serializer()), settings.downloadedAreas))
            preferences.set(KEY_PENDING_UPLOADS, json.encodeToString(ListSerializer(PendingOsmEdit.serializer()), settings.pendingUploads))
            preferences.set(KEY_PENDING_CHANGES, settings.pendingChanges)
            preferences.set(KEY_MAP_POS, json.encodeToString(Position.serializer(), settings.mapPos))
            preferences.set(KEY_MAP_ZOOM, settings.mapZoom)
            // Stored lowercase, so a constant named FOO is saved as "foo". Reading it back must
            // match case-insensitively or uppercase the text first.
            preferences.set(KEY_MAP_BACKGROUND, settings.mapBackground.name.lowercase())
            preferences.set(KEY_APP_THEME, settings.appTheme.name.lowercase())
            preferences.set(KEY_APP_LANGUAGE, settings.appLanguage.tag)
        }
    }
}

/**
 * The delegate keeps one DataStore per process for the file "dataStore". DataStore forbids two
 * instances on the same file, so all access should use this property.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name="dataStore")
