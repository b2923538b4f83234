// Stand-in for maplibre-compose: the real map renders with MapLibre Native, which cannot run on the JVM.
package org.maplibre.compose.camera

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * The camera of one map. [position] is snapshot state, so composables and effects reading it
 * follow camera moves; the map sets the view size once it is laid out.
 */
class CameraState(firstPosition: CameraPosition) {
    var position: CameraPosition by mutableStateOf(firstPosition)

    /** Size of the map view, set by MaplibreMap; zero until it is laid out. */
    internal var viewSize: DpSize by mutableStateOf(DpSize.Zero)

    /** Projection of the current position and view size; null while the map has no size yet. */
    val projection: CameraProjection?
        get() {
            val size = viewSize
            if (size.width <= 0.dp || size.height <= 0.dp) return null
            return CameraProjection(position, size)
        }

    /** Moves the camera to [finalPosition]. The stand-in jumps there at once; [duration] is unused. */
    @Suppress("UNUSED_PARAMETER")
    suspend fun animateTo(finalPosition: CameraPosition, duration: Duration = 300.milliseconds) {
        position = finalPosition
    }
}

/** A [CameraState] starting at [firstPosition], kept across recompositions. */
@Composable
fun rememberCameraState(firstPosition: CameraPosition = CameraPosition()): CameraState =
    remember { CameraState(firstPosition) }
