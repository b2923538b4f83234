// Stand-in for maplibre-compose: the real map renders with MapLibre Native, which cannot run on the JVM.
package org.maplibre.compose.map

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.DpOffset
import kotlinx.serialization.json.JsonObject
import org.maplibre.compose.camera.CameraProjection
import org.maplibre.compose.camera.CameraState
import org.maplibre.compose.util.FeaturesClickHandler
import org.maplibre.spatialk.geojson.Feature
import org.maplibre.spatialk.geojson.Geometry

/** What the map shares with the layers composed in it. */
internal class MapState(val cameraState: CameraState) {
    /** The layers in drawing order, bottom first; set each time the map measures its children. */
    var layers: List<MapLayerHandle> = emptyList()
}

internal val LocalMapState = staticCompositionLocalOf<MapState?> { null }

/** A layer as the map's tap handling sees it: its click handler and its features under a point. */
internal class MapLayerHandle {
    var onClick: FeaturesClickHandler? = null
    var query: (CameraProjection, DpOffset) -> List<Feature<Geometry, JsonObject?>> = { _, _ -> emptyList() }
}

/** The camera of the enclosing MaplibreMap; layers must be composed in its content. */
@Composable
internal fun currentMapCamera(): CameraState =
    checkNotNull(LocalMapState.current) { "Map layers must be composed inside MaplibreMap" }.cameraState

/**
 * One map layer: a full-size canvas that [draw]s through the projection of [cameraState], and,
 * when [onClick] is set, takes part in the map's taps with the features [query] finds.
 */
@Composable
internal fun MapLayer(
    onClick: FeaturesClickHandler?,
    query: (CameraProjection, DpOffset) -> List<Feature<Geometry, JsonObject?>>,
    cameraState: CameraState = currentMapCamera(),
    draw: DrawScope.(CameraProjection) -> Unit,
) {
    val handle = remember { MapLayerHandle() }
    SideEffect {
        handle.onClick = onClick
        handle.query = query
    }
    Canvas(Modifier.fillMaxSize().layoutId(handle)) {
        val projection = cameraState.projection ?: return@Canvas
        draw(projection)
    }
}
