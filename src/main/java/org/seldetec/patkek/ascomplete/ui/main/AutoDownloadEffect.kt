package org.seldetec.patkek.ascomplete.ui.main

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import org.seldetec.patkek.ascomplete.domain.location.Location
import org.maplibre.spatialk.geojson.BoundingBox
import org.maplibre.spatialk.geojson.Position
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Saves a new area around [currentLocation] when auto download is on, no areas are downloading,
 * more than 10 s have passed since the last one and the location has moved more than 1375 m from
 * the last download location (or there is none yet).
 */
internal fun autoDownloadAreas(
    isAutoDownloadEnabled: Boolean,
    currentLocation: Location?,
    areAreasDownloading: Boolean,
    onSaveArea: (BoundingBox) -> Unit,
    lastAutoDownloadTime: MutableLongState,
    lastAutoDownloadLocation: MutableState<Location?>
) {
    if (isAutoDownloadEnabled) {
        // Without a location the function returns and no state changes.
        val lon = currentLocation?.longitude ?: return
        val lat = currentLocation.latitude
        if (!areAreasDownloading) {
            val currentTime = System.currentTimeMillis()
            // Milliseconds. Before the first download the stored time may be far behind, which
            // gives a large difference.
            val timeDiff = currentTime - lastAutoDownloadTime.longValue

            // Haversine distance in metres
            val distance = lastAutoDownloadLocation.value?.let { lastLoc ->
                val r = 6371000.0
                // Haversine with Earth radius 6371000 m. One degree of latitude is about 111195 m,
                // so 0.01° is about 1112 m.
                val dLat = Math.toRadians(lat - lastLoc.latitude)
                val dLon = Math.toRadians(lon - lastLoc.longitude)
                val a = Math.pow(sin(dLat / 2), 2.0) +
                    cos(Math.toRadians(lastLoc.latitude)) * cos(Math.toRadians(lat)) * Math.pow(sin(dLon / 2), 2.0)
                val c = 2 * Math.atan2(sqrt(a), sqrt(1.0 - a))
                c * r
            } ?: Double.MAX_VALUE

            // Both checks are strict: a move of about 0.0124° north (1375 m) or more is needed,
            // and more than 10000 ms must have passed.
            if ((distance > 1375.0 || lastAutoDownloadLocation.value == null) && timeDiff > 10000) {
                // Time and location are stored before [onSaveArea] runs, so a repeat call during
                // the save is held back by the 10 s check.
                lastAutoDownloadTime.longValue = currentTime
                lastAutoDownloadLocation.value = currentLocation
                // ±0.01° in each direction. At lat 50, lon 8 this gives (7.99, 49.99) to (8.01,
                // 50.01), about 2224 m north to south and narrower east to west.
                val box = BoundingBox(
                    Position(lon - 0.01, lat - 0.01),
                    Position(lon + 0.01, lat + 0.01)
                )
                onSaveArea(box)
            }
        }
    }
}
