package org.seldetec.patkek.ascomplete.data.download

import kotlinx.serialization.Serializable
import org.maplibre.spatialk.geojson.BoundingBox
import org.seldetec.patkek.ascomplete.data.osm.OsmData

/**
 * An area fetched from the OSM API: its box, the fetch time in milliseconds and the surveillance
 * objects found in it.
 */
data class DownloadedArea(
    val boundingBox: BoundingBox,
    val timestamp: Long,
    val surveillanceData: OsmData,
)

/**
 * The form of a DownloadedArea kept in the settings as JSON.
 */
@Serializable
data class StoredArea(
    val boundingBox: BoundingBox,
    val timestamp: Long,
    val surveillanceData: OsmData,
)

/**
 * The OsmData object is passed along by reference, so the original area and the stored one share
 * it.
 */
fun DownloadedArea.toStored() = StoredArea(boundingBox, timestamp, surveillanceData)

fun StoredArea.toDownloadedArea() = DownloadedArea(boundingBox, timestamp, surveillanceData)
