// Stand-in for maplibre-compose: the real map renders with MapLibre Native, which cannot run on the JVM.
package org.maplibre.compose.camera

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import org.maplibre.spatialk.geojson.Position

/**
 * Where the camera looks: [target] is the map point at the centre of the view, [zoom] the
 * Web-Mercator zoom level. The stand-in draws north up and flat, so [bearing], [tilt] and
 * [padding] are kept but not applied.
 */
data class CameraPosition(
    val bearing: Double = 0.0,
    val target: Position = Position(0.0, 0.0),
    val tilt: Double = 0.0,
    val zoom: Double = 1.0,
    val padding: PaddingValues = PaddingValues(0.dp),
)
