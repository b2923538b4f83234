// Stand-in for maplibre-compose: the real map renders with MapLibre Native, which cannot run on the JVM.
package org.maplibre.compose.camera

import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sinh
import kotlin.math.tan

/**
 * Web-Mercator in dp: the world is one square of 256 dp tiles, 2^zoom of them on a side, with
 * longitude -180 and the northern edge at 0.
 */
internal object WebMercator {
    private const val TILE_SIZE_DP = 256.0
    private const val MAX_LATITUDE = 85.05112878
    private const val EARTH_RADIUS_M = 6378137.0

    fun worldSize(zoom: Double): Double = TILE_SIZE_DP * 2.0.pow(zoom)

    fun x(longitude: Double, zoom: Double): Double = (longitude + 180.0) / 360.0 * worldSize(zoom)

    fun y(latitude: Double, zoom: Double): Double {
        // Clamped to the square world, so the poles map to its edges instead of infinity.
        val lat = Math.toRadians(latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE))
        return (1.0 - ln(tan(lat) + 1.0 / cos(lat)) / PI) / 2.0 * worldSize(zoom)
    }

    fun longitude(x: Double, zoom: Double): Double = x / worldSize(zoom) * 360.0 - 180.0

    fun latitude(y: Double, zoom: Double): Double {
        val n = PI * (1.0 - 2.0 * y / worldSize(zoom))
        return Math.toDegrees(atan(sinh(n))).coerceIn(-MAX_LATITUDE, MAX_LATITUDE)
    }

    /** Ground metres covered by one dp at [latitude]. */
    fun metersPerDp(latitude: Double, zoom: Double): Double =
        2.0 * PI * EARTH_RADIUS_M * cos(Math.toRadians(latitude)) / worldSize(zoom)
}
