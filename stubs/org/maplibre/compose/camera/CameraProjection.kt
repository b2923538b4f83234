// Stand-in for maplibre-compose: the real map renders with MapLibre Native, which cannot run on the JVM.
package org.maplibre.compose.camera

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import org.maplibre.spatialk.geojson.BoundingBox
import org.maplibre.spatialk.geojson.Position

/**
 * Converts between map positions and points of the map view (in dp from its top-left corner) for
 * one camera [position] and view size. Plain Web-Mercator: the camera target sits at the view
 * centre, north up; bearing, tilt and padding are ignored.
 */
class CameraProjection internal constructor(
    internal val position: CameraPosition,
    internal val viewSize: DpSize,
) {
    private val zoom = position.zoom
    private val centerX = WebMercator.x(position.target.longitude, zoom)
    private val centerY = WebMercator.y(position.target.latitude, zoom)

    /** The point of the view where [position] is drawn; outside the view for positions off screen. */
    fun screenLocationFromPosition(position: Position): DpOffset = DpOffset(
        (WebMercator.x(position.longitude, zoom) - centerX + viewSize.width.value / 2.0).toFloat().dp,
        (WebMercator.y(position.latitude, zoom) - centerY + viewSize.height.value / 2.0).toFloat().dp,
    )

    /** The map position drawn at [offset] of the view. */
    fun positionFromScreenLocation(offset: DpOffset): Position = Position(
        longitude = WebMercator.longitude(centerX + offset.x.value - viewSize.width.value / 2.0, zoom),
        latitude = WebMercator.latitude(centerY + offset.y.value - viewSize.height.value / 2.0, zoom),
    )

    /** The box between the view's top-left and bottom-right corners. */
    fun queryVisibleBoundingBox(): BoundingBox {
        val northwest = positionFromScreenLocation(DpOffset(0.dp, 0.dp))
        val southeast = positionFromScreenLocation(DpOffset(viewSize.width, viewSize.height))
        return BoundingBox(
            Position(northwest.longitude, southeast.latitude),
            Position(southeast.longitude, northwest.latitude),
        )
    }
}
