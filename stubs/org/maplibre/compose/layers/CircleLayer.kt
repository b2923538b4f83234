// Stand-in for maplibre-compose: the real map renders with MapLibre Native, which cannot run on the JVM.
package org.maplibre.compose.layers

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.maplibre.compose.map.MapLayer
import org.maplibre.compose.sources.GeoJsonSource
import org.maplibre.compose.util.FeaturesClickHandler

/**
 * Draws the Point features of [source] that pass [filter] as circles. A tap within [radius] plus
 * stroke, and at least 24 dp, of a circle's centre hits its feature.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun CircleLayer(
    id: String,
    source: GeoJsonSource,
    filter: FeatureFilter = { true },
    color: Color = Color.Black,
    radius: Dp = 5.dp,
    strokeColor: Color = Color.Transparent,
    strokeWidth: Dp = 0.dp,
    onClick: FeaturesClickHandler? = null,
) {
    MapLayer(
        onClick = onClick,
        query = { projection, tap ->
            val reach = maxOf((radius + strokeWidth).value, TapRadius.value)
            source.pointsIn(projection, filter)
                .map { (feature, center) -> feature to center.distanceTo(tap) }
                .filter { (_, distance) -> distance <= reach }
                .sortedBy { (_, distance) -> distance }
                .map { (feature, _) -> feature }
        },
    ) { projection ->
        for ((_, center) in source.pointsIn(projection, filter)) {
            val centerPx = Offset(center.x.toPx(), center.y.toPx())
            drawCircle(color, radius.toPx(), centerPx)
            if (strokeWidth > 0.dp) {
                // The stroke is centred on the radius, so half of it covers the fill; MapLibre
                // places circle strokes wholly outside the radius.
                drawCircle(strokeColor, radius.toPx(), centerPx, style = Stroke(strokeWidth.toPx()))
            }
        }
    }
}
