// Stand-in for maplibre-compose: the real map renders with MapLibre Native, which cannot run on the JVM.
package org.maplibre.compose.sources

/** The data of a GeoJSON source. */
sealed interface GeoJsonData {
    /** A GeoJSON FeatureCollection as text. */
    data class JsonString(val json: String) : GeoJsonData
}
