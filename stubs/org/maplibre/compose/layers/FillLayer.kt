// Stand-in for maplibre-compose: the real map renders with MapLibre Native, which cannot run on the JVM.
package org.maplibre.compose.layers

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import org.maplibre.compose.map.MapLayer
import org.maplibre.compose.sources.GeoJsonSource
import org.maplibre.spatialk.geojson.Polygon

/**
 * Fills the Polygon features of [source] with [pattern] tiled at its intrinsic size from the
 * view's top-left corner, and traces their rings in [outlineColor]. Not clickable.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun FillLayer(
    id: String,
    source: GeoJsonSource,
    pattern: Painter,
    outlineColor: Color = Color.Transparent,
) {
    MapLayer(onClick = null, query = { _, _ -> emptyList() }) { projection ->
        val tile = pattern.intrinsicSize.takeIf { it.width > 0f && it.height > 0f } ?: Size(48f, 48f)
        for (feature in source.featuresAt(projection.position.zoom)) {
            // MultiPolygon features are skipped here, though MapLibre fill layers draw them too.
            val polygon = feature.geometry as? Polygon ?: continue
            val path = Path()
            for (ring in polygon.coordinates) {
                ring.forEachIndexed { index, position ->
                    val point = projection.screenLocationFromPosition(position)
                    if (index == 0) path.moveTo(point.x.toPx(), point.y.toPx())
                    else path.lineTo(point.x.toPx(), point.y.toPx())
                }
                path.close()
            }
            val bounds = path.getBounds()
            clipPath(path) {
                // Only the tiles touching the polygon's bounds inside the view are drawn.
                val firstColumn = (maxOf(bounds.left, 0f) / tile.width).toInt()
                val lastColumn = (minOf(bounds.right, size.width) / tile.width).toInt()
                val firstRow = (maxOf(bounds.top, 0f) / tile.height).toInt()
                val lastRow = (minOf(bounds.bottom, size.height) / tile.height).toInt()
                for (column in firstColumn..lastColumn) {
                    for (row in firstRow..lastRow) {
                        // Tiles are anchored to the view, so the pattern stays put while the map
                        // pans; MapLibre anchors fill patterns to the map.
                        translate(column * tile.width, row * tile.height) {
                            with(pattern) { draw(tile) }
                        }
                    }
                }
            }
            drawPath(path, outlineColor, style = Stroke(1.dp.toPx()))
        }
    }
}
