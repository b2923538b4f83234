/*
 * Holds the map screen's state as state flows and turns user actions into settings writes, area
 * downloads, uploads and local edits. At construction a collector starts on the settings flow.
 * Every emission refreshes the background, downloaded areas and pending edits. The first emission
 * also prunes expired areas and sets the starting camera. Most actions read the latest settings
 * with first(), copy them with changed fields and write them back. One-off messages go out through
 * a channel, and pending edits are kept as per-node chains that revertPendingEdit rewrites.
 */
package org.seldetec.patkek.ascomplete.ui.map

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.seldetec.patkek.ascomplete.data.download.DownloadedArea
import org.seldetec.patkek.ascomplete.data.download.toDownloadedArea
import org.seldetec.patkek.ascomplete.data.download.toStored
import org.seldetec.patkek.ascomplete.data.osm.OsmNode
import org.seldetec.patkek.ascomplete.data.osm.OsmRepositoryImpl
import org.seldetec.patkek.ascomplete.data.preferences.DataStoreSettingsRepository
import org.seldetec.patkek.ascomplete.data.preferences.Settings
import org.seldetec.patkek.ascomplete.domain.map.MapBackground
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.seldetec.patkek.ascomplete.domain.osm.PoiTag
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.domain.osm.model.UploadStepResult
import org.seldetec.patkek.ascomplete.domain.osm.usecase.SaveLocalPoiUseCase
import org.seldetec.patkek.ascomplete.domain.osm.usecase.UploadPendingEditsUseCase
import org.maplibre.compose.camera.CameraPosition
import org.maplibre.spatialk.geojson.BoundingBox
import org.maplibre.spatialk.geojson.Position
import kotlin.time.Duration.Companion.milliseconds

/**
 * Uses the concrete repository classes, so fetching, stale-area merging and settings storage come
 * from those implementations.
 */
class MapViewModel(
    private val uploadPendingEditsUseCase: UploadPendingEditsUseCase,
    private val saveLocalPoiUseCase: SaveLocalPoiUseCase,
    private val settingsRepository: DataStoreSettingsRepository,
    private val osmRepository: OsmRepositoryImpl
) : ViewModel() {

    /**
     * A default Channel has no buffer, so send suspends until the UI collects. receiveAsFlow gives
     * each event to only one collector.
     */
    private val _uiEvent = Channel<MapUiEvent>()
    val uiEvent: Flow<MapUiEvent> = _uiEvent.receiveAsFlow()

    private val _downloadedAreas = MutableStateFlow<List<DownloadedArea>>(emptyList())
    val downloadedAreas: StateFlow<List<DownloadedArea>> = _downloadedAreas.asStateFlow()

    /**
     * True only while downloadArea holds the mutex, including its failure path.
     */
    private val _areDownloadingAreas = MutableStateFlow(false)
    val areDownloadingAreas: StateFlow<Boolean> = _areDownloadingAreas.asStateFlow()

    /**
     * Set to true once, after the first settings emission has placed the camera. Later emissions
     * skip the one-time part of SettingsCollector.
     */
    private val _isPositionLoaded = MutableStateFlow(false)
    val isPositionLoaded: StateFlow<Boolean> = _isPositionLoaded.asStateFlow()

    private val _pendingUploads = MutableStateFlow<List<PendingOsmEdit>>(emptyList())
    val pendingUploads = _pendingUploads.asStateFlow()

    /**
     * Revert sets this to the list size. Upload progress and stored settings supply it directly.
     */
    private val _pendingChanges = MutableStateFlow(0)
    val pendingChanges: StateFlow<Int> = _pendingChanges.asStateFlow()

    private val _isUploadingPoi = MutableStateFlow(false)
    val isUploadingPoi: StateFlow<Boolean> = _isUploadingPoi.asStateFlow()

    /**
     * Start position used until SettingsCollector replaces it with the stored camera.
     */
    private val _initialCameraPosition = MutableStateFlow(
        CameraPosition(
            zoom = 12.0,
            target = Position(32.8540449, 39.9207182)
        )
    )
    val initialCameraPosition: StateFlow<CameraPosition> = _initialCameraPosition.asStateFlow()

    /**
     * Kept so updateCamera can cancel a save that is still waiting.
     */
    private var saveJob: Job? = null
    private val _mapBackground = MutableStateFlow(MapBackground.FIORD)
    val mapBackground: StateFlow<MapBackground> = _mapBackground.asStateFlow()

    /**
     * Used with tryLock, so a download requested while another runs is dropped, not queued.
     */
    private val saveAreaMutex = Mutex()

    init {
        observeSettings()
    }

    /**
     * collect does not return while the flow stays open, so this runs until viewModelScope is
     * cancelled.
     */
    private fun observeSettings() {
        viewModelScope.launch {
            settingsRepository.settingsFlow.collect(SettingsCollector())
        }
    }

    // --- Map ---

    /**
     * Stores the camera half a second after it stops; a newer position cancels the pending save.
     */
    fun updateCamera(position: CameraPosition) {
        saveJob?.cancel()
        saveJob = viewModelScope.launch {
            delay(500.milliseconds)
            // Reading a fresh snapshot lets copy keep every other stored field unchanged.
            val current = settingsRepository.settingsFlow.first()
            settingsRepository.updateSettings(current.copy(
                mapPos = position.target,
                mapZoom = position.zoom
            ))
        }
    }

    /**
     * The flow is not set here; mapBackground changes only when SettingsCollector receives the
     * stored value.
     */
    fun updateBackground(newBg: MapBackground) {
        viewModelScope.launch {
            val current = settingsRepository.settingsFlow.first()
            settingsRepository.updateSettings(current.copy(mapBackground = newBg))
        }
    }

    /**
     * Downloads the surveillance objects in [bbox] and keeps them as a downloaded area; copies of
     * the same objects in older areas are dropped. One download runs at a time.
     */
    fun downloadArea(bbox: BoundingBox) {
        viewModelScope.launch {
            // Returning before try means the unlock in finally runs only when this call took the
            // lock.
            if (!saveAreaMutex.tryLock()) return@launch
            _areDownloadingAreas.value = true
            try {
                val data = osmRepository.fetchSurveillancePois(bbox)
                val current = settingsRepository.settingsFlow.first()
                // The new area is merged with the stored ones; the result goes both to the flow
                // and to storage.
                val areas = osmRepository.checkStaleData(
                    DownloadedArea(bbox, System.currentTimeMillis(), data),
                    current.downloadedAreas,
                )
                _downloadedAreas.value = areas
                settingsRepository.updateSettings(current.copy(downloadedAreas = areas.map { it.toStored() }))
            } catch (e: Exception) {
                // Falls back to toString when the exception has no message.
                _uiEvent.send(MapUiEvent.ShowMessage(e.message ?: e.toString()))
            } finally {
                // finally also runs on cancellation, so the flag and the lock are always released.
                _areDownloadingAreas.value = false
                saveAreaMutex.unlock()
            }
        }
    }

    // --- Data Access & Upload ---

    fun uploadPoi(pois: List<PendingOsmEdit>) {
        viewModelScope.launch {
            _isUploadingPoi.value = true
            // collect suspends until the use case's flow completes, and each step goes through
            // UploadStepCollector. The areas are a snapshot taken at start.
            uploadPendingEditsUseCase(pois, _downloadedAreas.value).collect(UploadStepCollector())
            _isUploadingPoi.value = false
        }
    }

    fun saveLocalPoi(
        lat: Double,
        lon: Double,
        tags: List<PoiTag>,
        selectedPoi: SelectedPoi? = null,
        uploadComment: String? = null,
        externalSources: String
    ) {
        viewModelScope.launch {
            // The use case gets the current pending list, count and areas. It returns a pair of
            // new pending list and new areas, which replace the flows.
            val (newPending, newAreas) = saveLocalPoiUseCase(
                lat, lon, tags, selectedPoi, uploadComment, externalSources,
                _pendingUploads.value, _pendingChanges.value, _downloadedAreas.value
            )
            _pendingUploads.value = newPending
            _downloadedAreas.value = newAreas
        }
    }

    /**
     * Removes one edit from its node's chain and rebases later edits. Example: original {a=1},
     * edit1 {a=1,b=2}, edit2 {a=1,b=2,c=3}; reverting edit1 turns edit2 into {a=1,c=3}. Then it
     * fixes the node in every area and persists.
     */
    fun revertPendingEdit(editToRevert: PendingOsmEdit) {
        viewModelScope.launch {
            val currentPending = _pendingUploads.value
            val nodeId = editToRevert.editedNode.id
            // The chain is the node's edits in pending-list order, oldest first.
            val nodeEdits = currentPending.filter { it.editedNode.id == nodeId }
            // indexOf compares with equals, so the first equal edit in the chain counts. An edit
            // not in the list ends the call.
            val editIndex = nodeEdits.indexOf(editToRevert)

            if (editIndex == -1) return@launch

            // A negative id counts as a locally created node. Reverting its first edit drops all
            // of that node's edits, since nothing existed before it.
            val isNewNode = nodeId < 0
            val isFirstEditOfNewNode = isNewNode && editIndex == 0

            val newPendingList = currentPending.toMutableList()

            if (isFirstEditOfNewNode) {
                newPendingList.removeAll { it.editedNode.id == nodeId }
            } else {
                // The elvis applies to the whole if-else, so null tags become an empty map.
                val tagsBeforeThisEdit = if (editIndex > 0) {
                    nodeEdits[editIndex - 1].editedNode.tags
                } else {
                    editToRevert.originalTags
                } ?: emptyMap()

                var replacementTags: Map<String, String> = tagsBeforeThisEdit
                newPendingList.remove(editToRevert)

                // Replay every later edit of the node on top of the tags before the reverted one
                for (i in editIndex + 1 until nodeEdits.size) {
                    val edit = nodeEdits[i]
                    val previousInChain = nodeEdits[i - 1]

                    val temporaryTags = previousInChain.editedNode.tags ?: emptyMap()
                    val editedTags = edit.editedNode.tags ?: emptyMap()

                    // changes are entries added or altered relative to the previous edit.
                    // removedKeys are keys the previous edit had and this one dropped.
                    val changes = editedTags.filterNot { temporaryTags[it.key] == it.value }
                    val removedKeys = temporaryTags.keys.filter { it !in editedTags.keys }

                    replacementTags = replacementTags.toMutableMap().apply {
                        putAll(changes)
                        removedKeys.forEach { this.remove(it) }
                    }

                    // Identity lookup, so only this exact instance is replaced, not an equal copy.
                    val index = newPendingList.indexOfFirst { it === edit }
                    if (index != -1) {
                        // An empty result is stored as null tags.
                        val editWithInheritedChanges = edit.copy(
                            editedNode = edit.editedNode.copy(
                                tags = replacementTags.ifEmpty { null }
                            )
                        )
                        newPendingList[index] = editWithInheritedChanges
                    }
                }
            }

            // Decides below whether the node is removed, restored to its original tags or set to
            // its last edit.
            val nodeHasRemainingEdits = newPendingList.any { it.editedNode.id == nodeId }

            // Only elements that are OsmNode are changed; an element with the id but another type
            // fails the cast and stays as it is.
            val newDownloadedAreas = _downloadedAreas.value.map { area ->
                val mutableElements = area.surveillanceData.elements.toMutableList()
                val nodeIndex = mutableElements.indexOfFirst { it.id == nodeId }
                val nodeInArea = (if (nodeIndex != -1) mutableElements[nodeIndex] else null) as? OsmNode

                if (nodeInArea != null) {
                    if (!nodeHasRemainingEdits) {
                        if (isNewNode) mutableElements.removeAt(nodeIndex)
                        else mutableElements[nodeIndex] = nodeInArea.copy(tags = editToRevert.originalTags)
                    } else {
                        // The last remaining edit holds the node's newest tags.
                        val lastRemainingEdit = newPendingList.last { it.editedNode.id == nodeId }
                        mutableElements[nodeIndex] = nodeInArea.copy(tags = lastRemainingEdit.editedNode.tags)
                    }
                }
                area.copy(surveillanceData = area.surveillanceData.copy(elements = mutableElements))
            }

            // The flows are updated first, then the same values are written to settings.
            _pendingUploads.value = newPendingList
            _pendingChanges.value = newPendingList.size
            _downloadedAreas.value = newDownloadedAreas
            val settings = settingsRepository.settingsFlow.first()
            settingsRepository.updateSettings(
                settings.copy(
                    pendingUploads = newPendingList,
                    pendingChanges = newPendingList.size,
                    downloadedAreas = newDownloadedAreas.map { it.toStored() }
                )
            )
        }
    }

    /**
     * Progress replaces pending list, count and areas with the use case's values, then shows a
     * message. Error steps show only a message and leave state unchanged.
     */
    inner class UploadStepCollector : FlowCollector<UploadStepResult> {
        override suspend fun emit(value: UploadStepResult) {
            when (value) {
                is UploadStepResult.Progress -> {
                    _pendingUploads.value = value.remainingPending
                    _pendingChanges.value = value.pendingChanges
                    _downloadedAreas.value = value.updatedAreas
                    _uiEvent.send(MapUiEvent.ShowResourceMessage(value.messageId, value.formatArg))
                }

                is UploadStepResult.Error -> _uiEvent.send(MapUiEvent.ShowMessage(value.message))
                is UploadStepResult.ErrorWithRes -> _uiEvent.send(MapUiEvent.ShowResourceMessage(value.messageId, value.formatArg))
            }
        }
    }

    /**
     * Mirrors stored settings into the flows on every emission. Only the first emission applies
     * retention and sets the camera.
     */
    inner class SettingsCollector : FlowCollector<Settings> {
        override suspend fun emit(value: Settings) {
            _mapBackground.value = value.mapBackground
            val allDownloadedAreas = value.downloadedAreas.map { it.toDownloadedArea() }
            _downloadedAreas.value = allDownloadedAreas
            _pendingUploads.value = value.pendingUploads
            _pendingChanges.value = value.pendingChanges

            // Everything above runs on each emission; everything below runs once.
            if (_isPositionLoaded.value) return

            // Drop stored areas older than the retention period
            val retentionDays = value.deleteDataAfter
            val validAreas = if (retentionDays > 0) {
                // Days become milliseconds: 7 days gives 7 × 86,400,000 = 604,800,000. A value of
                // zero or less keeps all areas.
                val maxAgeMillis = retentionDays * 86_400_000L
                value.downloadedAreas.filter { (System.currentTimeMillis() - it.timestamp) <= maxAgeMillis }
            } else value.downloadedAreas

            // Lists compare by equals, so storage is written only when an area was dropped. The
            // flow set above still holds the unfiltered list until the settings flow emits again.
            if (validAreas != value.downloadedAreas) {
                settingsRepository.updateSettings(value.copy(downloadedAreas = validAreas))
            }

            // The stored camera replaces the default before the position is marked as loaded.
            _initialCameraPosition.value = CameraPosition(target = value.mapPos, zoom = value.mapZoom)
            _isPositionLoaded.value = true
        }
    }
}
