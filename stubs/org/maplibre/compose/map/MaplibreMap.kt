// Stand-in for maplibre-compose: the real map renders with MapLibre Native, which cannot run on the JVM.
package org.maplibre.compose.map

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import org.maplibre.compose.camera.CameraState
import org.maplibre.compose.camera.rememberCameraState
import org.maplibre.compose.style.BaseStyle
import org.maplibre.compose.style.backgroundColor
import org.maplibre.compose.util.ClickResult
import org.maplibre.spatialk.geojson.Position

/**
 * A map view: a plain background in a colour of [baseStyle], with the layers of [content] drawn
 * on it in composition order (later on top) through [cameraState]'s projection.
 *
 * A drag pans the camera. A tap offers the features under it to the layers that have a click
 * handler, topmost layer first, until one returns [ClickResult.Consume]. Pointer input set on
 * [modifier] sees every touch first in the initial pass; the map consumes only the moves of a drag.
 */
@Composable
fun MaplibreMap(
    modifier: Modifier = Modifier,
    baseStyle: BaseStyle,
    cameraState: CameraState = rememberCameraState(),
    content: @Composable () -> Unit = {},
) {
    val mapState = remember(cameraState) { MapState(cameraState) }
    val density = LocalDensity.current
    val measurePolicy = remember(mapState) {
        MeasurePolicy { measurables, constraints ->
            // Measurables come in composition order, so this is the layers' drawing order.
            mapState.layers = measurables.mapNotNull { it.layoutId as? MapLayerHandle }
            val width = if (constraints.hasBoundedWidth) constraints.maxWidth else constraints.minWidth
            val height = if (constraints.hasBoundedHeight) constraints.maxHeight else constraints.minHeight
            val placeables = measurables.map { it.measure(Constraints.fixed(width, height)) }
            layout(width, height) {
                placeables.forEach { it.place(0, 0) }
            }
        }
    }
    CompositionLocalProvider(LocalMapState provides mapState) {
        Layout(
            content = content,
            modifier = modifier
                .background(baseStyle.backgroundColor())
                .clipToBounds()
                .onSizeChanged { size ->
                    cameraState.viewSize = with(density) { DpSize(size.width.toDp(), size.height.toDp()) }
                }
                .pointerInput(mapState) { detectMapGestures(mapState) },
            measurePolicy = measurePolicy,
        )
    }
}

/** One gesture at a time: past the touch slop the first pointer pans the camera, else its release is a tap. */
private suspend fun PointerInputScope.detectMapGestures(mapState: MapState) {
    // Only one-pointer pans and taps are handled here, without fling; MapLibre maps also zoom by
    // pinch and double tap, and rotate and tilt.
    awaitEachGesture {
        val down = awaitFirstDown()
        var dragging = false
        var last = down.position
        while (true) {
            val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
            if (!change.pressed) {
                if (!dragging) mapState.dispatchTap(dpOffset(down.position))
                break
            }
            if (!dragging && (change.position - down.position).getDistance() > viewConfiguration.touchSlop) {
                dragging = true
            }
            if (dragging) {
                mapState.panBy(dpOffset(change.position - last))
                change.consume()
            }
            last = change.position
        }
    }
}

private fun Density.dpOffset(offset: Offset): DpOffset = DpOffset(offset.x.toDp(), offset.y.toDp())

/** Moves the camera so the map follows a drag of [delta]; longitudes wrap at the antimeridian. */
private fun MapState.panBy(delta: DpOffset) {
    val projection = cameraState.projection ?: return
    val size = projection.viewSize
    val target = projection.positionFromScreenLocation(
        DpOffset(size.width / 2 - delta.x, size.height / 2 - delta.y)
    )
    cameraState.position = cameraState.position.copy(
        target = Position((target.longitude + 180.0).mod(360.0) - 180.0, target.latitude)
    )
}

/** Offers a tap at [offset] to the clickable layers, topmost first. */
private fun MapState.dispatchTap(offset: DpOffset) {
    val projection = cameraState.projection ?: return
    for (layer in layers.asReversed()) {
        val onClick = layer.onClick ?: continue
        val features = layer.query(projection, offset)
        if (features.isNotEmpty() && onClick(features) == ClickResult.Consume) return
    }
}
