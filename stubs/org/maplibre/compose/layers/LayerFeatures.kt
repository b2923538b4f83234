// Stand-in for maplibre-compose: the real map renders with MapLibre Native, which cannot run on the JVM.
package org.maplibre.compose.layers

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import kotlinx.serialization.json.JsonObject
import org.maplibre.compose.camera.CameraProjection
import org.maplibre.compose.sources.GeoJsonSource
import org.maplibre.spatialk.geojson.Feature
import org.maplibre.spatialk.geojson.Geometry
import org.maplibre.spatialk.geojson.Point
import kotlin.math.sqrt

/** Decides per feature whether a layer shows it. */
typealias FeatureFilter = (Feature<Geometry, JsonObject?>) -> Boolean

/** How far from a point feature a tap still hits it. */
internal val TapRadius = 24.dp

/** The Point features of [source] that pass [filter] at the projection's zoom, with their view positions. */
internal fun GeoJsonSource.pointsIn(
    projection: CameraProjection,
    filter: FeatureFilter,
): List<Pair<Feature<Geometry, JsonObject?>, DpOffset>> =
    featuresAt(projection.position.zoom)
        .filter { it.geometry is Point && filter(it) }
        .map { it to projection.screenLocationFromPosition((it.geometry as Point).coordinates) }

/** Straight-line distance in dp. */
internal fun DpOffset.distanceTo(other: DpOffset): Float {
    val dx = (x - other.x).value
    val dy = (y - other.y).value
    return sqrt(dx * dx + dy * dy)
}
