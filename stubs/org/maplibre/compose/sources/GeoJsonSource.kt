// Stand-in for maplibre-compose: the real map renders with MapLibre Native, which cannot run on the JVM.
package org.maplibre.compose.sources

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.maplibre.compose.camera.WebMercator
import org.maplibre.spatialk.geojson.Feature
import org.maplibre.spatialk.geojson.FeatureCollection
import org.maplibre.spatialk.geojson.Geometry
import org.maplibre.spatialk.geojson.Point
import org.maplibre.spatialk.geojson.Position
import kotlin.math.floor
import kotlin.math.hypot

/**
 * The features of one GeoJSON text. With clustering on, the features shown at a zoom level are
 * computed per whole zoom level: a cluster is a Point at its members' mean position with the
 * properties `cluster` (true), `cluster_id` and `point_count`.
 */
class GeoJsonSource internal constructor(data: GeoJsonData, private val options: GeoJsonOptions) {
    private val features: List<Feature<Geometry, JsonObject?>> = when (data) {
        is GeoJsonData.JsonString -> FeatureCollection.fromJson<Geometry, JsonObject?>(data.json).features
    }
    private val clustersByZoom = HashMap<Int, List<Feature<Geometry, JsonObject?>>>()

    /** The features to draw at [zoom]: clusters and lone points, or all features. */
    internal fun featuresAt(zoom: Double): List<Feature<Geometry, JsonObject?>> {
        val level = floor(zoom).toInt()
        if (!options.cluster || level > options.clusterMaxZoom) return features
        return clustersByZoom.getOrPut(level.coerceAtLeast(0)) { cluster(level.coerceAtLeast(0)) }
    }

    /**
     * The zoom at which [feature], a cluster, falls apart: two levels above the one it was made at,
     * at most one above the last clustered level.
     */
    fun getClusterExpansionZoom(feature: Feature<*, JsonObject?>): Double {
        val clusterId = feature.properties?.get(CLUSTER_ID)?.jsonPrimitive?.int
            ?: return options.clusterMaxZoom + 1.0
        val level = clusterId % ZOOM_SLOTS
        return minOf(level + 2, options.clusterMaxZoom + 1).toDouble()
    }

    /** Greedy grouping: each point not yet taken gathers the free points within the radius of it. */
    private fun cluster(level: Int): List<Feature<Geometry, JsonObject?>> {
        val zoom = level.toDouble()
        val points = features.filter { it.geometry is Point }
        val xs = points.map { WebMercator.x((it.geometry as Point).coordinates.longitude, zoom) }
        val ys = points.map { WebMercator.y((it.geometry as Point).coordinates.latitude, zoom) }
        val taken = BooleanArray(points.size)
        val result = ArrayList<Feature<Geometry, JsonObject?>>(features.filter { it.geometry !is Point })
        for (i in points.indices) {
            if (taken[i]) continue
            val members = points.indices.filter { j ->
                !taken[j] && hypot(xs[j] - xs[i], ys[j] - ys[i]) <= options.clusterRadius
            }
            members.forEach { taken[it] = true }
            if (members.size == 1) {
                result += points[i]
                continue
            }
            val positions = members.map { (points[it].geometry as Point).coordinates }
            val properties = buildJsonObject {
                put("cluster", true)
                put(CLUSTER_ID, result.size * ZOOM_SLOTS + level)
                put("point_count", members.size)
            }
            result += Feature<Geometry, JsonObject?>(
                Point(Position(positions.map { it.longitude }.average(), positions.map { it.latitude }.average())),
                properties,
            )
        }
        return result
    }

    private companion object {
        const val CLUSTER_ID = "cluster_id"
        // The zoom level a cluster was made at is its id modulo this.
        const val ZOOM_SLOTS = 32
    }
}

/** A source for [data], made again when [data] or [options] change. */
@Composable
fun rememberGeoJsonSource(data: GeoJsonData, options: GeoJsonOptions = GeoJsonOptions()): GeoJsonSource =
    remember(data, options) { GeoJsonSource(data, options) }
