// Stand-in for maplibre-compose: the real map renders with MapLibre Native, which cannot run on the JVM.
package org.maplibre.compose.location

import org.maplibre.spatialk.geojson.Position
import org.maplibre.spatialk.units.Bearing
import org.maplibre.spatialk.units.Length
import org.maplibre.spatialk.units.Rotation

/** A position with the distance it is accurate to, when known. */
data class PositionWithAccuracy(
    val value: Position,
    val accuracy: Length?,
)

/** A compass bearing with the angle it is accurate to, when known. */
data class BearingWithAccuracy(
    val value: Bearing,
    val accuracy: Rotation?,
)

/** A location fix as the location puck shows it: where, and the direction of travel when known. */
data class Location(
    val position: PositionWithAccuracy,
    val course: BearingWithAccuracy? = null,
)
