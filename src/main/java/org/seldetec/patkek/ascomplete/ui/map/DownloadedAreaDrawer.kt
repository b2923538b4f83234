/*
 * Draws every downloaded area on the map as a striped rectangle with a dark grey outline. The
 * areas are turned into a GeoJSON FeatureCollection string, which feeds a GeoJSON source that one
 * fill layer draws. The string is rebuilt only when the list of areas changes, and the stripe
 * painter is created once.
 */
package org.seldetec.patkek.ascomplete.ui.map

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import org.maplibre.compose.layers.FillLayer
import org.maplibre.compose.sources.GeoJsonData
import org.maplibre.compose.sources.rememberGeoJsonSource
import org.seldetec.patkek.ascomplete.data.download.DownloadedArea

/** Hatches the box of each downloaded area and outlines it. */
@Composable
internal fun DownloadedAreaDrawer(downloadedAreas: List<DownloadedArea>) {
    // remember compares the list with the previous one by equality, so the JSON is rebuilt only
    // when a different list of areas arrives.
    val geoJson = remember(downloadedAreas) { downloadedAreasGeoJson(downloadedAreas) }
    val source = rememberGeoJsonSource(GeoJsonData.JsonString(geoJson))
    // The painter has no key, so one instance is kept for the whole time this composable is shown.
    val stripes = remember { DiagonalStripePainter() }
    FillLayer(
        id = "downloaded-areas",
        source = source,
        pattern = stripes,
        outlineColor = Color.DarkGray,
    )
}

/** One Polygon per area, its ring running south-west, south-east, north-east, north-west and back. */
private fun downloadedAreasGeoJson(downloadedAreas: List<DownloadedArea>): String {
    val features = downloadedAreas.map { area ->
        val box = area.boundingBox
        buildJsonObject {
            put("type", "Feature")
            putJsonObject("geometry") {
                put("type", "Polygon")
                putJsonArray("coordinates") {
                    // A Polygon's coordinates hold a list of rings. Only this one outer ring is
                    // added, so the polygons have no holes.
                    addJsonArray {
                        for ((lon, lat) in listOf(
                            box.west to box.south,
                            box.east to box.south,
                            box.east to box.north,
                            box.west to box.north,
                            box.west to box.south,
                        )) {
                            // Each position is written longitude first. For a box with west 10 and
                            // south 50, the first position is [10.0, 50.0]. The ring repeats that
                            // position at the end, which closes it as GeoJSON requires.
                            addJsonArray {
                                add(lon)
                                add(lat)
                            }
                        }
                    }
                }
            }
            // The properties object is empty, because the fill layer styles every area the same
            // way.
            putJsonObject("properties") {}
        }
    }
    return buildJsonObject {
        put("type", "FeatureCollection")
        // An empty area list gives "features": [], so the layer draws nothing.
        put("features", JsonArray(features))
    }.toString()
}
