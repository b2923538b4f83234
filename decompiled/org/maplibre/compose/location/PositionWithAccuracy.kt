package org.maplibre.compose.location

import kotlinx.serialization.Serializable
import org.maplibre.spatialk.geojson.Position
import org.maplibre.spatialk.geojson.serialization.PositionSerializer
import org.maplibre.spatialk.units.Length

/**
 * Encodes a [Position] along with an optional accuracy value representing the distance over
 * which the position is accurate.
 */
@Serializable
public data class PositionWithAccuracy(
    @Serializable(with = PositionSerializer::class) public val value: Position,
    public val accuracy: Length?,
)
