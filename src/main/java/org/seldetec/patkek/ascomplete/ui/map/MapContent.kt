package org.seldetec.patkek.ascomplete.ui.map

import androidx.compose.runtime.Composable
import org.maplibre.compose.camera.CameraState
import org.maplibre.compose.location.BearingWithAccuracy
import org.maplibre.compose.location.LocationPuck
import org.maplibre.compose.location.PositionWithAccuracy
import org.maplibre.spatialk.geojson.Position
import org.maplibre.spatialk.units.Bearing
import org.maplibre.spatialk.units.extensions.degrees
import org.maplibre.spatialk.units.extensions.meters
import org.seldetec.patkek.ascomplete.data.download.DownloadedArea
import org.seldetec.patkek.ascomplete.domain.location.Location
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.domain.quest.QuestId
import org.seldetec.patkek.ascomplete.ui.map.poi.PoiDrawer
import org.maplibre.compose.location.Location as PuckLocation

/**
 * Map layers: the downloaded areas, the user's location puck (only while a location is known)
 * and the POIs with their quests on top.
 */
@Composable
internal fun MapContent(
    cameraState: CameraState,
    downloadedAreas: List<DownloadedArea>,
    location: Location?,
    onPoiClick: (SelectedPoi) -> Unit,
    onQuestClick: (SelectedPoi, QuestId) -> Unit,
) {
    // Drawn in this order so downloaded areas sit lowest, the puck above them and POIs on top.
    DownloadedAreaDrawer(downloadedAreas)
    if (location != null) {
        LocationPuck("location", location.toPuckLocation(), cameraState)
    }
    PoiDrawer(downloadedAreas, cameraState, onPoiClick, onQuestClick)
}

/** The puck's form of a location: the bearing only when known, its accuracy only when reported. */
private fun Location.toPuckLocation(): PuckLocation = PuckLocation(
    position = PositionWithAccuracy(
        Position(longitude = longitude, latitude = latitude),
        accuracy.toDouble().meters,
    ),
    course = bearing?.let { bearing ->
        BearingWithAccuracy(
            Bearing.North + bearing.toDouble().degrees,
            bearingAccuracy?.takeIf { hasBearingAccuracy }?.toDouble()?.degrees,
        )
    },
)
