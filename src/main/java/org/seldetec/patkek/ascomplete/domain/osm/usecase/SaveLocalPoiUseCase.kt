package org.seldetec.patkek.ascomplete.domain.osm.usecase

import kotlinx.coroutines.flow.first
import org.maplibre.spatialk.geojson.BoundingBox
import org.seldetec.patkek.ascomplete.data.download.DownloadedArea
import org.seldetec.patkek.ascomplete.data.download.toStored
import org.seldetec.patkek.ascomplete.data.osm.OsmData
import org.seldetec.patkek.ascomplete.data.osm.OsmNode
import org.seldetec.patkek.ascomplete.data.preferences.DataStoreSettingsRepository
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.seldetec.patkek.ascomplete.domain.osm.PoiTag
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi

/**
 * Keeps a new POI or a tag change of a downloaded one as a pending edit until it is uploaded, and
 * shows it on the map at once by changing the node in the downloaded areas.
 */
class SaveLocalPoiUseCase(
    private val settingsRepository: DataStoreSettingsRepository,
) {
    /**
     * A new POI ([selectedPoi] null) gets the next negative id, the mark of a node created here.
     * Every edit of a node keeps the node's tags as downloaded in originalTags, the base of the
     * revert and of the merge at upload. Returns the new pending list and areas, also stored.
     */
    suspend operator fun invoke(
        lat: Double,
        lon: Double,
        tags: List<PoiTag>,
        selectedPoi: SelectedPoi?,
        uploadComment: String?,
        externalSources: String,
        pendingUploads: List<PendingOsmEdit>,
        pendingChanges: Int,
        downloadedAreas: List<DownloadedArea>,
    ): Pair<List<PendingOsmEdit>, List<DownloadedArea>> {
        val newTags = tags.associate { it.key to it.value }
        val edit = if (selectedPoi == null) {
            val newId = minOf(0L, pendingUploads.minOfOrNull { it.editedNode.id } ?: 0L) - 1
            PendingOsmEdit(OsmNode(newId, lat, lon, null, newTags), null, uploadComment, externalSources)
        } else {
            val originalTags = pendingUploads.firstOrNull { it.editedNode.id == selectedPoi.id }?.originalTags
                ?: selectedPoi.tags.associate { it.key to it.value }
            val node = OsmNode(selectedPoi.id, lat, lon, selectedPoi.version, newTags)
            PendingOsmEdit(node, originalTags, uploadComment, externalSources)
        }
        val newPending = pendingUploads + edit

        val node = edit.editedNode
        val isInAreas = downloadedAreas.any { area -> area.surveillanceData.elements.any { it is OsmNode && it.id == node.id } }
        val newAreas = if (isInAreas) {
            downloadedAreas.map { area ->
                area.copy(surveillanceData = area.surveillanceData.copy(elements = area.surveillanceData.elements.map {
                    if (it is OsmNode && it.id == node.id) it.copy(tags = node.tags) else it
                }))
            }
        } else {
            // A new node joins the first area around it, or an area of its own.
            val index = downloadedAreas.indexOfFirst { area ->
                area.boundingBox.run { lat in south..north && lon in west..east }
            }
            if (index == -1) {
                downloadedAreas + DownloadedArea(
                    BoundingBox(lon, lat, lon, lat),
                    System.currentTimeMillis(),
                    OsmData(version = "0.6", elements = listOf(node)),
                )
            } else {
                downloadedAreas.toMutableList().apply {
                    val area = this[index]
                    this[index] = area.copy(surveillanceData = area.surveillanceData.copy(elements = area.surveillanceData.elements + node))
                }
            }
        }

        val settings = settingsRepository.settingsFlow.first()
        settingsRepository.updateSettings(
            settings.copy(
                pendingUploads = newPending,
                pendingChanges = pendingChanges + 1,
                downloadedAreas = newAreas.map { it.toStored() },
            )
        )
        return newPending to newAreas
    }
}
