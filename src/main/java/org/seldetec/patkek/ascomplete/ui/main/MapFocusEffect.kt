package org.seldetec.patkek.ascomplete.ui.main

import androidx.compose.runtime.MutableState
import org.maplibre.compose.camera.CameraPosition
import org.maplibre.spatialk.geojson.Position

/**
 * Tracks whether the map is focused on a POI and remembers the view to return to.
 *
 * While [mapTarget] is set, the current view is kept in [previousMapPosition] (unless one is already
 * kept) and [isPoiFocused] is true; once it is cleared, the kept view is handed to
 * [restoreCameraPosition] and [isPoiFocused] becomes false.
 */
internal fun syncPoiFocus(
    mapTarget: MutableState<Position?>,
    previousMapPosition: MutableState<CameraPosition?>,
    mapPosition: MutableState<CameraPosition?>,
    isPoiFocused: MutableState<Boolean?>,
    restoreCameraPosition: MutableState<CameraPosition?>
) {
    val focus = mapTarget.value
    if (focus != null) {
        // Only the first focus records the view, so moving from one POI to another still returns
        // to the view from before the first focus.
        if (previousMapPosition.value == null) previousMapPosition.value = mapPosition.value
        isPoiFocused.value = true
    } else {
        // The kept view is handed over once and then cleared. When none is kept, the restore value
        // is left alone.
        previousMapPosition.value?.let {
            restoreCameraPosition.value = it
            previousMapPosition.value = null
        }
        // This is set false even when nothing was restored.
        isPoiFocused.value = false
    }
}
