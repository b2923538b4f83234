package org.seldetec.patkek.ascomplete.domain.osm.usecase

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.data.download.DownloadedArea
import org.seldetec.patkek.ascomplete.data.download.toStored
import org.seldetec.patkek.ascomplete.data.osm.OsmNode
import org.seldetec.patkek.ascomplete.data.osm.OsmUploadRepositoryImpl
import org.seldetec.patkek.ascomplete.data.preferences.DataStoreSettingsRepository
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.seldetec.patkek.ascomplete.domain.osm.model.UploadStepResult

/**
 * Uploads pending OpenStreetMap edits and reconciles them with the remote state.
 * It handles API interaction via [OsmUploadRepositoryImpl] and conflict resolution logic.
 * State updates are emitted as [UploadStepResult].
 */
class UploadPendingEditsUseCase(
    private val uploadRepository: OsmUploadRepositoryImpl,
    private val settingsRepository: DataStoreSettingsRepository
) {
    /**
     * Writes the remaining queue, its count and the updated areas into the current settings, so
     * every other setting field is kept as it was.
     */
    suspend fun saveProgress(pendingEdits: List<PendingOsmEdit>, areas: List<DownloadedArea>, pendingCount: Int) {
        val currentSettings = settingsRepository.settingsFlow.first()
        settingsRepository.updateSettings(
            currentSettings.copy(
                downloadedAreas = areas.map { it.toStored() },
                pendingUploads = pendingEdits,
                pendingChanges = pendingCount
            )
        )
    }

    operator fun invoke(
        pendingList: List<PendingOsmEdit>,
        currentAreas: List<DownloadedArea>
    ): Flow<UploadStepResult> = flow {
        // An empty queue emits nothing and opens no changeset.
        if (pendingList.isEmpty()) return@flow
        
        // 1. Grouping by Comment
        // We keep track of local mutations to areas to avoid stale data
        var currentlyProcessedAreas = currentAreas
        val remainingToUpload = pendingList.toMutableList()
        // Two edits with the same comment and the same sources share one changeset, so a batch of
        // 10 edits with one comment opens a single changeset.
        val changesets = mutableMapOf<Pair<String, String>, Long>() // Comment + sources -> OSM Changeset ID

        // The finally block also runs after every early return below, so changesets opened before
        // an abort still get closed.
        try {
            while (remainingToUpload.isNotEmpty()) {
                val currentEdit = remainingToUpload.first()
                
                // Determine the changeset comment.
                // Without an explicit comment, new POIs (negative id) get 'Added surveillance cameras'
                // and existing ones get 'Updated surveillance cameras'.
                val comment = currentEdit.uploadComment ?: when {
                    // A negative id marks a node that has not been created on the server yet.
                    currentEdit.editedNode.id < 0L -> "Added surveillance cameras"
                    else                           -> "Updated surveillance cameras"
                }
                val externalSources = currentEdit.externalSources ?: ""

                // Reuse one changeset per comment and sources
                val changesetId = changesets.getOrPut(comment to externalSources) {
                    uploadRepository.openChangeset(comment, externalSources).getOrElse {
                        emit(UploadStepResult.Error(it.localizedMessage ?: "Failed to open changeset for comment: '$comment'"))
                        // This non-local return leaves the whole flow from inside getOrPut, so no
                        // id is stored for this key.
                        return@flow // Abort all
                    }
                }
                
                // If it's an existing POI (ID >= 0), verify its current state to detect and merge conflicts
                if (currentEdit.editedNode.id >= 0L) {
                    val originalNodeResult = uploadRepository.fetchNode(currentEdit.editedNode.id)
                    originalNodeResult.onFailure {
                        emit(UploadStepResult.ErrorWithRes(R.string.failed_to_fetch_node_with_description, currentEdit.editedNode.id.toString()))
                        return@flow
                    }
                    val originalNode = originalNodeResult.getOrThrow()
                    
                    // A node without a version counts as version 1 on both sides of the
                    // comparison.
                    val originalVersion = originalNode.version ?: 1L
                    val editedVersion = currentEdit.editedNode.version ?: 1L

                    var finalTags = currentEdit.editedNode.tags ?: emptyMap()

                    // 2. Conflict Reconciliation (3-Way Merge)
                    if (originalVersion > editedVersion) {
                        val remoteTags = originalNode.tags ?: emptyMap()
                        val baseTags = currentEdit.originalTags ?: emptyMap()
                        val localTags = finalTags
                        
                        // A key changed remotely AND locally -> Conflict (unless values are identical)
                        val remoteChanged = remoteTags.filter { (k, v) -> baseTags[k] != v }
                        // Keys deleted locally count as changed to null.
                        val localChanged: Map<String, String?> = localTags.filter { (k, v) -> baseTags[k] != v } +
                            (baseTags.keys - localTags.keys).associateWith { null }
                        // Example: base {a=1,b=2}, remote {a=1,b=3}, local {a=5,b=3}. Both sides
                        // changed b, but to the same value, so there is no conflict and the merge
                        // gives {a=5,b=3}.
                        val conflicts = remoteChanged.keys.intersect(localChanged.keys).filter { k -> remoteTags[k] != localTags[k] }
                        
                        if (conflicts.isNotEmpty()) {
                            emit(UploadStepResult.Error("Conflict on Node ${currentEdit.editedNode.id}! Please refresh."))
                            return@flow
                        } else {
                            // Merge: Remote new + Local mutations
                            val merged = remoteTags.toMutableMap()
                            // Local changes are applied on top of the remote tags, so keys changed
                            // only on the server keep their new values.
                            localChanged.forEach { (k, v) ->
                                if (v == null) merged.remove(k) else merged[k] = v
                            }
                            finalTags = merged
                        }
                    }
                    
                    // Apply Update on top of the latest remote version
                    val nodeUpdate = OsmNode(
                        id = currentEdit.editedNode.id,
                        lat = originalNode.lat,
                        lon = originalNode.lon,
                        version = originalVersion, // Always the latest remote version
                        tags = finalTags
                    )

                    val updateResult = uploadRepository.updateNodeInChangeset(changesetId, nodeUpdate)

                    if (updateResult.isFailure) {
                        emit(UploadStepResult.Error(updateResult.exceptionOrNull()?.localizedMessage ?: "Failed to update node ${currentEdit.editedNode.id}"))
                        return@flow
                    }

                    val newVersion = updateResult.getOrThrow()

                    // Sync the new version and tags back to the local area data.
                    currentlyProcessedAreas = currentlyProcessedAreas.map { area ->
                        area.copy(surveillanceData = area.surveillanceData.copy(
                            elements = area.surveillanceData.elements.map { el ->
                                if (el is OsmNode && el.id == currentEdit.editedNode.id) {
                                    el.copy(version = newVersion, tags = finalTags)
                                } else el
                            }
                        ))
                    }

                    // The finished edit is dropped before the save, so a resumed upload does not
                    // send it again.
                    remainingToUpload.removeAt(0)

                    // Update remaining edits that reference this node so they use the new version
                    val updatedRemaining = remainingToUpload.map { pe ->
                        if (pe.editedNode.id == currentEdit.editedNode.id) {
                            pe.copy(editedNode = pe.editedNode.copy(version = newVersion))
                        } else pe
                    }
                    remainingToUpload.clear()
                    remainingToUpload.addAll(updatedRemaining)

                    // Progress is saved before it is emitted, so the stored queue already matches
                    // what the collector is told.
                    saveProgress(remainingToUpload, currentlyProcessedAreas, remainingToUpload.size)
                    emit(UploadStepResult.Progress(remainingToUpload.toList(), currentlyProcessedAreas, remainingToUpload.size, R.string.updated_poi_with_description, currentEdit.editedNode.id.toString()))
                } else {
                    // It's a NEW POI (ID < 0)
                    val createResult = uploadRepository.createNodeInChangeset(changesetId, currentEdit.editedNode)

                    if (createResult.isSuccess) {
                        val newId = createResult.getOrThrow()
                        val oldId = currentEdit.editedNode.id

                        // The created edit leaves the queue before the remap, so only later edits
                        // get the new id.
                        remainingToUpload.removeAt(0)

                        // Update ALL occurrences of this oldId in the entire remaining queue and currentlyProcessedAreas
                        val updatedRemaining = remainingToUpload.map { pe ->
                            if (pe.editedNode.id == oldId) {
                                pe.copy(editedNode = pe.editedNode.copy(id = newId, version = 1L))
                            } else pe
                        }
                        remainingToUpload.clear()
                        remainingToUpload.addAll(updatedRemaining)

                        // Replace the temporary id in the local area data
                        currentlyProcessedAreas = currentlyProcessedAreas.map { area ->
                            area.copy(surveillanceData = area.surveillanceData.copy(
                                elements = area.surveillanceData.elements.map { el ->
                                    if (el is OsmNode && el.id == oldId) {
                                        // The local copy gets the same id and version as the
                                        // queued edits, so later area updates find it.
                                        el.copy(id = newId, version = 1L)
                                    } else el
                                }
                            ))
                        }
                        
                        // Persist after each node
                        saveProgress(remainingToUpload, currentlyProcessedAreas, remainingToUpload.size)
                        emit(UploadStepResult.Progress(remainingToUpload.toList(), currentlyProcessedAreas, remainingToUpload.size, R.string.uploaded_new_poi_id_with_description, newId.toString()))
                    } else {
                        createResult.exceptionOrNull()?.localizedMessage?.let {
                            emit(UploadStepResult.Error(it))
                        } ?: run {
                            emit(UploadStepResult.ErrorWithRes())
                        }
                        // An edit that failed to be created stays at the head of the saved queue,
                        // because nothing is saved on this path.
                        return@flow // Abort
                    }
                }
            }
        } finally {
            // 3. Finalizing Session - close all opened changesets, also when the upload was cancelled
            withContext(NonCancellable) { changesets.values.forEach { uploadRepository.closeChangeset(it) } }
        }
    }
}
