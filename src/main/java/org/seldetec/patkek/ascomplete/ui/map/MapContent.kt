package org.seldetec.patkek.ascomplete.ui.map

import androidx.compose.runtime.Composable
import org.seldetec.patkek.ascomplete.domain.map.DownloadedArea
import org.seldetec.patkek.ascomplete.domain.poi.Poi
import org.maplibre.compose.camera.CameraState
import org.maplibre.compose.location.Location
import org.maplibre.compose.location.LocationPuck

/**
 * Map layers: the downloaded areas, the user's location puck (only while a location is known)
 * and the POIs on top.
 */
@Composable
internal fun MapContent(
    downloadedAreas: List<DownloadedArea>,
    location: Location?,
    cameraState: CameraState,
    pois: List<Poi>,
    onPoiClick: (Poi) -> Unit,
    onPoiLongClick: (Poi, Boolean) -> Unit
) {
    // Drawn in this order so downloaded areas sit lowest, the puck above them and POIs on top.
    DownloadedAreaDrawer(downloadedAreas)
    if (location != null) {
        LocationPuck(location, cameraState)
    }
    PoiDrawer(pois, cameraState, onPoiClick, onPoiLongClick)
}
