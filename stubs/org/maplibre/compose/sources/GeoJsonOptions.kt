// Stand-in for maplibre-compose: the real map renders with MapLibre Native, which cannot run on the JVM.
package org.maplibre.compose.sources

/**
 * How a GeoJSON source serves its points. With [cluster], points closer than [clusterRadius] dp
 * on screen merge into cluster features up to zoom [clusterMaxZoom]; above it every point shows.
 */
data class GeoJsonOptions(
    val cluster: Boolean = false,
    val clusterRadius: Int = 50,
    val clusterMaxZoom: Int = 14,
)
