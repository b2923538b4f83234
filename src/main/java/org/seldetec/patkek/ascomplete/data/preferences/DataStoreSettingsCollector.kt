/*
 * Turns each emitted Preferences snapshot into one Settings object and passes it to the wrapped
 * collector, which lets a Preferences flow be mapped to a Settings flow. Missing keys fall back to
 * fixed defaults. Stored JSON lists and the map position are decoded with kotlinx.serialization,
 * and any decoding failure is caught and replaced by the default rather than failing the flow.
 */
package org.seldetec.patkek.ascomplete.data.preferences

import androidx.datastore.preferences.core.Preferences
import java.net.Proxy
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.seldetec.patkek.ascomplete.data.download.StoredArea
import org.seldetec.patkek.ascomplete.domain.map.MapBackground
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.maplibre.spatialk.geojson.Position

class DataStoreSettingsCollector(
    private val collector: FlowCollector<Settings>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val storedAreasJson = value[DataStoreSettingsRepository.KEY_DOWNLOADED_AREAS]
        val downloadedAreas = if (storedAreasJson != null) {
            // A malformed or schema-mismatched JSON string yields an empty list, so the stored
            // areas are silently dropped rather than stopping settings emission.
            try { Json.decodeFromString(ListSerializer(StoredArea.serializer()), storedAreasJson) } catch (_: Exception) { emptyList() }
        } else emptyList()
        val pendingUploadsJson = value[DataStoreSettingsRepository.KEY_PENDING_UPLOADS]
        val pendingUploads = if (pendingUploadsJson != null) {
            try { Json.decodeFromString(ListSerializer(PendingOsmEdit.serializer()), pendingUploadsJson) } catch (_: Exception) { emptyList() }
        } else emptyList()
        val posJson = value[DataStoreSettingsRepository.KEY_MAP_POS]
        // A missing key and a parse failure both give the same fixed default position; only
        // decoding can throw here, since the null check cannot.
        val mapPosition = try {
            if (posJson != null) Json.decodeFromString(Position.serializer(), posJson) else Position(32.8540449, 39.9207182)
        } catch (_: Exception) { Position(32.8540449, 39.9207182) }
        val settings =value.run {
            // A missing proxy type reads as "HTTP". A stored name that is no Proxy.Type constant
            // makes valueOf throw IllegalArgumentException, which also gives HTTP. Unknown theme
            // and background strings map to SYSTEM and FIORD. The language is found by comparing
            // the stored tag with each AppLanguage tag, and falls back to SYSTEM when nothing
            // matches.
            Settings(
                introShown = this[DataStoreSettingsRepository.KEY_INTRO_SHOWN] ?: false,
                useProxy = this[DataStoreSettingsRepository.KEY_USE_PROXY] ?: false,
                proxyType = try { Proxy.Type.valueOf(this[DataStoreSettingsRepository.KEY_PROXY_TYPE] ?: "HTTP") } catch (_: Exception) { Proxy.Type.HTTP },
                proxyAddress = this[DataStoreSettingsRepository.KEY_PROXY_ADDRESS] ?: "",
                proxyPort = this[DataStoreSettingsRepository.KEY_PROXY_PORT] ?: "",
                displayProxyStatus = this[DataStoreSettingsRepository.KEY_DISPLAY_PROXY_STATUS] ?: true,
                fetchProxyStatus = this[DataStoreSettingsRepository.KEY_FETCH_PROXY_STATUS] ?: false,
                autoDownloadData = this[DataStoreSettingsRepository.KEY_USE_AUTO_DOWNLOAD_DATA] ?: true,
                deleteDataAfter = this[DataStoreSettingsRepository.KEY_DELETE_DATA_AFTER] ?: 14,
                pendingChanges = this[DataStoreSettingsRepository.KEY_PENDING_CHANGES] ?: 0,
                downloadedAreas = downloadedAreas,
                pendingUploads = pendingUploads,
                mapPos = mapPosition,
                mapZoom = this[DataStoreSettingsRepository.KEY_MAP_ZOOM] ?: 12.0,
                mapBackground = when (this[DataStoreSettingsRepository.KEY_MAP_BACKGROUND]) {
                    "esri" -> MapBackground.ESRI
                    "streetcomplete" -> MapBackground.STREETCOMPLETE
                    else -> MapBackground.FIORD
                },
                appTheme = when (this[DataStoreSettingsRepository.KEY_APP_THEME]) {
                    "dark" -> AppTheme.DARK
                    "amoled" -> AppTheme.AMOLED
                    "light" -> AppTheme.LIGHT
                    else -> AppTheme.SYSTEM
                },
                appLanguage = AppLanguage.entries.find { it.tag == this[DataStoreSettingsRepository.KEY_APP_LANGUAGE] } ?: AppLanguage.SYSTEM
            )
        }
        // One Settings is emitted per Preferences value, after all decoding has finished.
        collector.emit(settings)
    }
}
