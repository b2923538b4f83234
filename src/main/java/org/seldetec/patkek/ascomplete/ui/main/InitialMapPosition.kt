package org.seldetec.patkek.ascomplete.ui.main

import androidx.compose.runtime.MutableState
import org.maplibre.compose.camera.CameraPosition

/**
 * Moves the map to [initialPosition] once the stored position has been loaded.
 */
fun restoreInitialMapPosition(
    isPositionLoaded: Boolean,
    initialPosition: CameraPosition?,
    mapPosition: MutableState<CameraPosition?>
) {
    // Before loading nothing changes. After loading a null [initialPosition] is written as-is.
    if (isPositionLoaded) mapPosition.value = initialPosition
}
