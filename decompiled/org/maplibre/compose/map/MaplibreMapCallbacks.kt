/*
 * Bridges map adapter events into Compose state. Camera-move starts set the camera's move reason
 * and moving flag. Style changes retire the previous SafeStyle, wrap the new style and refresh the
 * scale value kept in the camera state. layerNodesInOrder matches the composed layer nodes against
 * the live style's layer list. The click, frame and load callbacks are held as fields, but none of
 * the three methods reads them.
 */
package org.maplibre.compose.map

import androidx.compose.runtime.MutableState
import okhttp3.ConnectionPool
import org.maplibre.compose.camera.CameraMoveReason
import org.maplibre.compose.camera.CameraState
import org.maplibre.compose.style.LayerNode
import org.maplibre.compose.style.SafeStyle
import org.maplibre.compose.style.StyleNode
import org.maplibre.compose.style.StyleState

class MaplibreMapCallbacks(
    @JvmField val cameraState: CameraState,
    @JvmField val rememberedStyle: MutableState<SafeStyle?>,
    @JvmField val onMapLoadFailed: Function1<*, *>,
    @JvmField val styleState: StyleState,
    @JvmField val onMapLoadFinished: Function0<*>,
    @JvmField val styleComposition: MutableState<StyleNode?>,
    @JvmField val onMapClick: Function2<*, *, *>,
    @JvmField val onMapLongClick: Function2<*, *, *>,
    @JvmField val onFrame: Function1<*, *>,
) {

    /** Returns the composed layer nodes in the order of the style's layers, topmost first. */
    fun layerNodesInOrder(): ArrayList<LayerNode> {
        // Only children that are LayerNode count. With no composition yet, both this list and the
        // style's layer list fall back to empty, so the result is an empty list.
        val layerNodes = styleComposition.value?.children?.filterIsInstance<LayerNode>() ?: emptyList()
        // If two nodes share a layer id, associateBy keeps the last one.
        val nodesById = layerNodes.associateBy { it.layer.id }
        val layers = styleComposition.value?.style?.getLayers() ?: emptyList()
        val result = ArrayList<LayerNode>()
        // Walking the style's layers in reverse skips any id with no composed node. For example,
        // style layers [a, b, c] with nodes for a and c yield [c, a].
        for (layer in layers.asReversed()) {
            val node = nodesById[layer.id]
            if (node != null) {
                result.add(node)
            }
        }
        return result
    }

    fun onCameraMoveStarted(adapter: AndroidMapAdapter, reason: CameraMoveReason) {
        cameraState.moveReasonState.value = reason
        cameraState.isCameraMovingState.value = true
    }

    fun onStyleChanged(adapter: AndroidMapAdapter, style: ConnectionPool?) {
        val safeStyle = rememberedStyle.value
        // The old wrapper is flagged before the state points at the new one. A null incoming style
        // still retires it, and the state then becomes null.
        if (safeStyle != null) {
            safeStyle.isUnloaded = true
        }
        rememberedStyle.value = if (style != null) SafeStyle(style) else null
        // Coordinates are stored longitude first, so index 1 is the latitude passed to the
        // projection.
        val latitude = adapter.cameraPosition.target.coordinates[1]
        cameraState.metersPerDpAtTargetState.doubleValue = adapter.map.projection.getMetersPerPixelAtLatitude(latitude)
    }
}
