package org.seldetec.patkek.ascomplete.ui.map

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import org.seldetec.patkek.ascomplete.domain.location.Location
import org.maplibre.compose.camera.CameraPosition
import org.maplibre.compose.camera.CameraState
import org.maplibre.spatialk.geojson.Position

/**
 * Moves the camera to the current location while following the user, zooming in to at least
 * level 15, and reports the resulting camera position.
 */
internal suspend fun followUserCamera(
    currentLocation: Location?,
    isFollowingUser: Boolean,
    cameraState: CameraState,
    onPositionChanged: (CameraPosition) -> Unit
) {
    if (currentLocation == null || !isFollowingUser) return
    // Zoom is only ever raised, never lowered: zoom 12 becomes 15, zoom 17 stays 17.
    val targetZoom = if (cameraState.position.zoom < 15.0) {
        15.0
    } else {
        cameraState.position.zoom
    }
    cameraState.animateTo(
        CameraPosition(
            target = Position(
                longitude = currentLocation.longitude,
                latitude = currentLocation.latitude
            ),
            zoom = targetZoom
        )
    )
    // Runs after animateTo returns, so the reported position is the end of the animation.
    onPositionChanged(cameraState.position)
}

/** Ends a pending press, as a release or as a cancel, and clears it. */
internal suspend fun releasePress(
    state: MutableState<PressInteraction.Press?>,
    released: Boolean,
    interactionSource: MutableInteractionSource?
) {
    state.value?.let { press ->
        val endInteraction = if (released) {
            PressInteraction.Release(press)
        } else {
            PressInteraction.Cancel(press)
        }
        // With no interaction source nothing is emitted, but the press is still cleared below.
        interactionSource?.emit(endInteraction)
        // Cleared so a later call finds no pending press and does nothing.
        state.value = null
    }
}
