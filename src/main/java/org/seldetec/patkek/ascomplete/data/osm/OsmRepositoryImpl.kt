/*
 * Downloads OSM map data for a bounding box, keeps only elements carrying surveillance tag keys,
 * and merges a fresh download with stored areas. fetchSurveillancePois builds the map.json
 * request, decodes the response on the IO dispatcher and filters it through getSurveillancePois.
 * checkStaleData removes from older areas the elements the new area repeats, matching on element
 * class plus id, and puts the new area last.
 */
package org.seldetec.patkek.ascomplete.data.osm

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import org.maplibre.spatialk.geojson.BoundingBox
import org.seldetec.patkek.ascomplete.data.download.DownloadedArea
import org.seldetec.patkek.ascomplete.data.download.StoredArea
import org.seldetec.patkek.ascomplete.data.download.toDownloadedArea
import org.seldetec.patkek.ascomplete.data.network.HttpConnectionFactoryImpl

class OsmRepositoryImpl(
    val connectionFactory: HttpConnectionFactoryImpl,
) {
    val jsonParser = Json { }

    /**
     * Removes from each previous area the elements that the current area also contains,
     * then appends the current area.
     */
    fun checkStaleData(currentArea: DownloadedArea, previousAreas: List<StoredArea>): List<DownloadedArea> {
        // Pairs class with id so elements of different types that share a numeric id stay
        // distinct, e.g. a relation with id 5 does not match any other element type with id 5.
        val currentPointers = currentArea.surveillanceData.elements.map { it::class to it.id }.toSet()

        return previousAreas
            .map { it.toDownloadedArea() }
            .map { area ->
                val stale = area.surveillanceData.run {
                    // An older area whose elements all reappear is kept with an empty element
                    // list, not dropped.
                    copy(elements = elements.filter { it::class to it.id !in currentPointers })
                }

                area.copy(surveillanceData = stale)
            }
            .plus(currentArea)
    }

    /**
     * Returns a copy of data in which only the element list is filtered; data's other fields are
     * carried over by copy.
     */
    fun getSurveillancePois(data: OsmData): OsmData {
        val surveillanceKeys = setOf(
            "surveillance",
            "surveillance:type",
            "surveillance:zone"
        )

        val elements = data.elements.filter {
            // Elements with null tags count as having no keys and are dropped.
            it.tags?.keys.orEmpty().any { k -> k in surveillanceKeys }
        }

        return data.copy(elements = elements)
    }

    /**
     * Fetches the objects in [bbox] from the OSM API and keeps the surveillance ones. The blocking
     * connection work runs on the IO dispatcher.
     */
    @OptIn(ExperimentalSerializationApi::class)
    suspend fun fetchSurveillancePois(bbox: BoundingBox): OsmData = withContext(Dispatchers.IO) {
        // The box's corners, whether or not it carries altitudes.
        val minLon = bbox.west
        val minLat = bbox.south
        val maxLon = bbox.east
        val maxLat = bbox.north

        // Coordinates go in west,south,east,north order, e.g. bbox=13.3,52.5,13.4,52.6.
        val urlString = "${NetworkConfig.API_ENDPOINT}/map.json?bbox=$minLon,$minLat,$maxLon,$maxLat"
        val url = URL(urlString)

        val connection = connectionFactory.openConnection(url)
        try {
            connection.requestMethod = "GET"
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000

            val responseCode = connection.responseCode
            // Only 200 counts as success; any other code, including other 2xx codes, ends in an
            // IOException.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // use closes the stream even when decoding throws.
                val data = connection.inputStream.use { inputStream ->
                    jsonParser.decodeFromStream(OsmData.serializer(), inputStream)
                }
                getSurveillancePois(data)
            } else {
                val errorDetails = connection.errorStream?.bufferedReader()?.use { it.readText() } ?: "Unknown error"
                // 400 and 509 get fixed messages; every other code carries the server's error body
                // or the fallback text.
                if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    throw IOException("Bad Request (400): Area is too large or exceeds the 50,000 node limit.")
                } else if (responseCode == 509) {
                    throw IOException("Bandwidth Limit Exceeded (509): You have downloaded too much data. Please try again later.")
                } else {
                    throw IOException("OSM API Error ($responseCode): $errorDetails")
                }
            }
        } finally {
            // Runs after success and after any exception, including decode failures.
            connection.disconnect()
        }
    }
}
