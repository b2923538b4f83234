package org.seldetec.patkek.ascomplete.data.osm

import kotlinx.serialization.json.Json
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
        // Keyed by class and id together, since OSM ids are unique only per element type, so a
        // node and a way may share an id.
        val currentPointers = currentArea.surveillanceData.elements.map { it::class to it.id }.toSet()

        // Previous areas keep their order and may end up empty; the current area is always last.
        return previousAreas
            .map { it.toDownloadedArea() }
            .map { area ->
                val stale = area.surveillanceData.run {
                    copy(elements = elements.filter { it::class to it.id !in currentPointers })
                }

                area.copy(surveillanceData = stale)
            }
            .plus(currentArea)
    }

    fun getSurveillancePois(data: OsmData): OsmData {
        val surveillanceKeys = setOf(
            "surveillance",
            "surveillance:type",
            "surveillance:zone"
        )

        val elements = data.elements.filter {
            // Elements with null tags are dropped.
            it.tags?.keys.orEmpty().any { k -> k in surveillanceKeys }
        }

        return data.copy(elements = elements)
    }
}
