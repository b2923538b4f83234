// Stand-in for maplibre-compose: the real map renders with MapLibre Native, which cannot run on the JVM.
package org.maplibre.compose.util

import kotlinx.serialization.json.JsonObject
import org.maplibre.spatialk.geojson.Feature
import org.maplibre.spatialk.geojson.Geometry

/** What a click handler did with a click: [Consume] stops it, [Pass] hands it to the layers below. */
enum class ClickResult {
    Pass,
    Consume,
}

/** Called with the features of one layer under a click, nearest first. */
typealias FeaturesClickHandler = (List<Feature<Geometry, JsonObject?>>) -> ClickResult
