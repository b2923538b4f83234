/*
 * Animates the camera to a point geometry at the zoom level the caller supplies.
 */
package org.seldetec.patkek.ascomplete.ui.map.poi

import org.maplibre.compose.camera.CameraPosition
import org.maplibre.compose.camera.CameraState
import org.maplibre.spatialk.geojson.Geometry
import org.maplibre.spatialk.geojson.Point

suspend fun CameraState.zoomToPoi(geometry: Geometry, expansionZoom: Double) {
    // Any geometry other than Point throws a ClassCastException here.
    val point = geometry as Point
    animateTo(
        CameraPosition(target = point.coordinates, zoom = expansionZoom),
    )
}
