/*
 * A no-argument callable whose classId picks the action. Id 0 unbinds the camera state from the
 * map and sets the captured state to null. Ids 1 to 4 pass the captured second value to the
 * captured function. Any other id builds a LayerNode from the layer the captured factory returns,
 * anchored at Anchor.Top.
 */
package org.maplibre.compose.map

import androidx.compose.runtime.MutableState
import org.seldetec.patkek.ascomplete.data.preferences.AppLanguage
import org.seldetec.patkek.ascomplete.data.preferences.AppTheme
import org.seldetec.patkek.ascomplete.domain.map.MapBackground
import org.maplibre.compose.camera.CameraState
import org.maplibre.compose.layers.Anchor
import org.maplibre.compose.layers.Layer
import org.maplibre.compose.style.LayerNode

class MaplibreMapLambda7(
    @JvmField val cameraState: Any?,
    @JvmField val classId: Int,
    @JvmField val layerChildren: Any?,
) : () -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Every branch except the last returns Unit. The last returns the new LayerNode.
        val unit = Unit
        when (classId) {
            0 -> {
                (cameraState as CameraState).setMap(null)
                (layerChildren as MutableState<Any?>).value = null
                return unit
            }
            // Ids 1 to 4 differ only in the type that the captured argument must have. A
            // mismatched type throws at the cast.
            1 -> {
                (cameraState as (Any?) -> Any?).invoke(layerChildren as ArrayList<*>)
                return unit
            }
            2 -> {
                (cameraState as (Any?) -> Any?).invoke(layerChildren as AppLanguage)
                return unit
            }
            3 -> {
                (cameraState as (Any?) -> Any?).invoke(layerChildren as MapBackground)
                return unit
            }
            4 -> {
                (cameraState as (Any?) -> Any?).invoke(layerChildren as AppTheme)
                return unit
            }
            else -> {
                // The factory runs on each call, so each call creates a new LayerNode.
                return LayerNode((cameraState as () -> Any?).invoke() as Layer, layerChildren as Anchor.Top)
            }
        }
    }
}
