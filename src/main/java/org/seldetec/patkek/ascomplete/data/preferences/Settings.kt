/*
 * Holds one immutable snapshot of the app's settings: proxy connection details, automatic data
 * download and retention, stored areas and pending OSM edits, the last map position and zoom, and
 * appearance choices.
 */
package org.seldetec.patkek.ascomplete.data.preferences

import java.net.Proxy
import org.seldetec.patkek.ascomplete.data.download.StoredArea
import org.seldetec.patkek.ascomplete.domain.map.MapBackground
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.maplibre.spatialk.geojson.Position

/**
 * Being a data class, it supports copy() for changing one field while keeping the rest, and
 * equality compares every field.
 */
data class Settings(
    val introShown : Boolean,
    val useProxy : Boolean,
    val proxyType: Proxy.Type,
    val proxyAddress: String,
    val proxyPort: String,
    val displayProxyStatus: Boolean,
    val fetchProxyStatus: Boolean,
    val autoDownloadData: Boolean,
    val deleteDataAfter: Int,
    val downloadedAreas: List<StoredArea>,
    val pendingUploads: List<PendingOsmEdit>,
    val pendingChanges: Int,
    val mapPos: Position,
    val mapZoom: Double,
    val mapBackground: MapBackground,
    val appTheme: AppTheme,
    val appLanguage: AppLanguage,
)
