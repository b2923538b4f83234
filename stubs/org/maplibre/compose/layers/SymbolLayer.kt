// Stand-in for maplibre-compose: the real map renders with MapLibre Native, which cannot run on the JVM.
package org.maplibre.compose.layers

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import org.maplibre.compose.camera.CameraProjection
import org.maplibre.compose.map.MapLayer
import org.maplibre.compose.sources.GeoJsonSource
import org.maplibre.compose.util.FeaturesClickHandler
import kotlin.math.abs

/**
 * Draws [iconImage], [iconSize] square, for each Point feature of [source] that passes [filter],
 * centred [iconOffset] away from the point, from zoom [minZoom] on. A tap inside an icon hits its
 * feature.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun SymbolLayer(
    id: String,
    source: GeoJsonSource,
    iconImage: Painter,
    filter: FeatureFilter = { true },
    iconSize: Dp = 24.dp,
    iconOffset: DpOffset = DpOffset.Zero,
    minZoom: Float = 0f,
    onClick: FeaturesClickHandler? = null,
) {
    fun iconCenters(projection: CameraProjection) =
        if (projection.position.zoom < minZoom) {
            emptyList()
        } else {
            source.pointsIn(projection, filter).map { (feature, point) ->
                feature to DpOffset(point.x + iconOffset.x, point.y + iconOffset.y)
            }
        }
    MapLayer(
        onClick = onClick,
        query = { projection, tap ->
            iconCenters(projection)
                .filter { (_, center) ->
                    abs((tap.x - center.x).value) <= iconSize.value / 2 &&
                        abs((tap.y - center.y).value) <= iconSize.value / 2
                }
                .sortedBy { (_, center) -> center.distanceTo(tap) }
                .map { (feature, _) -> feature }
        },
    ) { projection ->
        val sizePx = iconSize.toPx()
        // Every icon is drawn even where icons overlap; MapLibre symbol layers by default hide
        // icons that collide with ones already placed.
        for ((_, center) in iconCenters(projection)) {
            translate(center.x.toPx() - sizePx / 2, center.y.toPx() - sizePx / 2) {
                with(iconImage) { draw(Size(sizePx, sizePx)) }
            }
        }
    }
}
