// Stand-in for maplibre-compose: the real map renders with MapLibre Native, which cannot run on the JVM.
package org.maplibre.compose.location

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import org.maplibre.compose.camera.CameraState
import org.maplibre.compose.camera.WebMercator
import org.maplibre.compose.map.MapLayer
import org.maplibre.spatialk.units.Bearing
import org.maplibre.spatialk.units.extensions.inDegrees
import org.maplibre.spatialk.units.extensions.inMeters
import kotlin.math.cos
import kotlin.math.sin

/**
 * Marks [location] on the map: a blue dot at its position inside a translucent circle of its
 * accuracy, with a short line towards its course when known. Draws nothing for a null location.
 * [idPrefix] names the layer only.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun LocationPuck(
    idPrefix: String,
    location: Location?,
    cameraState: CameraState,
) {
    MapLayer(onClick = null, query = { _, _ -> emptyList() }, cameraState = cameraState) { projection ->
        val position = location?.position ?: return@MapLayer
        val point = projection.screenLocationFromPosition(position.value)
        val center = Offset(point.x.toPx(), point.y.toPx())
        position.accuracy?.let { accuracy ->
            val metersPerDp = WebMercator.metersPerDp(position.value.latitude, projection.position.zoom)
            val radius = (accuracy.inMeters / metersPerDp).toFloat().dp.toPx()
            drawCircle(PuckBlue.copy(alpha = 0.15f), radius, center)
        }
        location.course?.let { course ->
            val angle = Math.toRadians(Bearing.North.clockwiseRotationTo(course.value).inDegrees)
            val length = 16.dp.toPx()
            drawLine(
                PuckBlue,
                center,
                center + Offset((sin(angle) * length).toFloat(), (-cos(angle) * length).toFloat()),
                strokeWidth = 3.dp.toPx(),
            )
        }
        drawCircle(PuckBlue, 6.dp.toPx(), center)
        drawCircle(Color.White, 6.dp.toPx(), center, style = Stroke(2.dp.toPx()))
    }
}

private val PuckBlue = Color(0xFF1E88E5)
