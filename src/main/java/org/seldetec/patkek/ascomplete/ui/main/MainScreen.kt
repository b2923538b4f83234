/*
 * Assembles the main map screen from three view models. It collects their flows into Compose state
 * and keeps a set of remembered popup and camera states. These feed the map, the top menu, the
 * pending-edits drawer, the bottom controls and the tagging, quest and revert dialogs. Side
 * effects run in LaunchedEffect blocks keyed on what they react to. View-model messages become
 * toasts. The stored camera is restored and then tracked. A focus point moves the camera. The
 * location drives following and automatic downloads. Most handlers are action objects built from
 * the same eleven popup states.
 */
package org.seldetec.patkek.ascomplete.ui.main

import android.Manifest
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import org.maplibre.compose.camera.CameraPosition
import org.maplibre.compose.camera.rememberCameraState
import org.maplibre.compose.map.MaplibreMap
import org.maplibre.compose.style.BaseStyle
import org.maplibre.spatialk.geojson.BoundingBox
import org.maplibre.spatialk.geojson.Position
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.domain.location.Location
import org.seldetec.patkek.ascomplete.domain.location.LocationStatus
import org.seldetec.patkek.ascomplete.domain.map.MapBackground
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.domain.quest.QuestId
import org.seldetec.patkek.ascomplete.ui.location.LocationViewModel
import org.seldetec.patkek.ascomplete.ui.main.components.AddPoiMenuCard
import org.seldetec.patkek.ascomplete.ui.main.components.AttributionControls
import org.seldetec.patkek.ascomplete.ui.main.components.PendingEditsDrawer
import org.seldetec.patkek.ascomplete.ui.main.components.PoiCrosshair
import org.seldetec.patkek.ascomplete.ui.main.components.RevertConfirmDialog
import org.seldetec.patkek.ascomplete.ui.main.components.TopMenu
import org.seldetec.patkek.ascomplete.ui.main.components.TopMenuButton
import org.seldetec.patkek.ascomplete.ui.map.MapContent
import org.seldetec.patkek.ascomplete.ui.map.MapUiEvent
import org.seldetec.patkek.ascomplete.ui.map.MapViewModel
import org.seldetec.patkek.ascomplete.ui.map.awaitMapTouch
import org.seldetec.patkek.ascomplete.ui.map.followUserCamera
import org.seldetec.patkek.ascomplete.ui.poi.details.PoiPopup
import org.seldetec.patkek.ascomplete.ui.poi.quest.QuestDialog
import org.seldetec.patkek.ascomplete.ui.poi.tagging.PoiTaggingDialog
import org.seldetec.patkek.ascomplete.ui.poi.tagging.TagDialogType
import org.seldetec.patkek.ascomplete.ui.settings.SettingsViewModel

/**
 * The main destination: the map screen with the app's view models.
 */
@Composable
fun MainRoute(navController: NavController) {
    // hiltViewModel() is resolved by each parameter's type, so the three calls give MapViewModel,
    // LocationViewModel and SettingsViewModel, scoped to the current navigation entry.
    MainScreen(navController, hiltViewModel(), hiltViewModel(), hiltViewModel())
}

/**
 * Closes every popup of the main screen: the flags go false, the selections and the edit focus
 * null, the dialog CLOSED.
 */
internal fun dismissPopups(
    showAttribution: MutableState<Boolean>,
    showTagList: MutableState<Boolean>,
    showLayerMenu: MutableState<Boolean>,
    popupsVisible: MutableState<Boolean>,
    selectedPoi: MutableState<SelectedPoi?>,
    showPoiSheet: MutableState<Boolean>,
    tagDialog: MutableState<TagDialogType>,
    selectedQuest: MutableState<Any?>,
    editedPosition: MutableState<Position?>,
    editedPoi: MutableState<PendingOsmEdit?>,
    editInProgress: MutableState<Boolean>,
) {
    // All writes happen in one call on the caller's thread, so the next recomposition sees every
    // popup closed together; their order among themselves has no effect.
    showAttribution.value = false
    showTagList.value = false
    showLayerMenu.value = false
    popupsVisible.value = false
    selectedPoi.value = null
    showPoiSheet.value = false
    tagDialog.value = TagDialogType.CLOSED
    selectedQuest.value = null
    editedPosition.value = null
    editedPoi.value = null
    editInProgress.value = false
}

/**
 * Sends the pending edits to OpenStreetMap unless an upload is already running.
 */
internal fun retryPendingUploads(model: MapViewModel, pendingUploads: List<PendingOsmEdit>) {
    // The upload flag is read at call time; while an upload runs the call does nothing, and the
    // list is not queued for later.
    if (!model.isUploadingPoi.value) model.uploadPoi(pendingUploads)
}

/**
 * The map with its controls and popups. The eleven popup states are handed to every action, which
 * closes the others through [dismissPopups] before it opens its own.
 */
@Composable
fun MainScreen(
    navController: NavController,
    model: MapViewModel,
    locationModel: LocationViewModel,
    settingsModel: SettingsViewModel,
) {
    val context = LocalContext.current
    // collectAsState turns each flow into state read by this composable, so a new value recomposes
    // the parts that read it.
    val settings by settingsModel.settings.collectAsState()
    val proxyStatus by settingsModel.proxyIpStatus.collectAsState()
    val downloadedAreas by model.downloadedAreas.collectAsState()
    val pendingUploads by model.pendingUploads.collectAsState()
    val pendingChanges by model.pendingChanges.collectAsState()
    val isPositionLoaded by model.isPositionLoaded.collectAsState()
    val initialCameraPosition by model.initialCameraPosition.collectAsState()
    val mapBackground by model.mapBackground.collectAsState()
    val areDownloadingAreas by model.areDownloadingAreas.collectAsState()
    val isUploadingPoi by model.isUploadingPoi.collectAsState()
    // uiState supplies both the current fix and its loading flag.
    val locationState by locationModel.uiState.collectAsState()

    // The popup states, in the order every action takes them; the first is the attribution.
    val showAttribution = remember { mutableStateOf(false) }
    val showTagList = remember { mutableStateOf(false) }
    val showLayerMenu = remember { mutableStateOf(false) }
    // This flag shows the pending-edits drawer, not the other popups.
    val popupsVisible = remember { mutableStateOf(false) }
    val selectedPoi = remember { mutableStateOf<SelectedPoi?>(null) }
    val showPoiSheet = remember { mutableStateOf(false) }
    // CREATE and EDIT open PoiTaggingDialog, QUEST opens QuestDialog, and CLOSED shows neither.
    val tagDialog = remember { mutableStateOf(TagDialogType.CLOSED) }
    val selectedQuest = remember { mutableStateOf<Any?>(null) }
    val editedPosition = remember { mutableStateOf<Position?>(null) }
    val editedPoi = remember { mutableStateOf<PendingOsmEdit?>(null) }
    val editInProgress = remember { mutableStateOf(false) }

    // Coordinates handed to the save actions. They are set from the selected POI when editing or
    // answering a quest, and the create action receives them for a new POI.
    val centerLatitude = remember { mutableDoubleStateOf(0.0) }
    val centerLongitude = remember { mutableDoubleStateOf(0.0) }
    // Set only by openQuest; the quest dialog shows only while both this and selectedPoi are
    // non-null.
    val questId = remember { mutableStateOf<QuestId?>(null) }
    val commentDialogOpen = remember { mutableStateOf(false) }
    // Set when the permission request succeeds, and passed to the location button's action.
    val hasLocationPermission = remember { mutableStateOf(false) }
    // Switched on after permission is granted and off by any drag on the map; followUserCamera
    // reads it.
    val isFollowingUser = remember { mutableStateOf(false) }
    // The stored camera. New positions from the map are compared with it before they are passed
    // on.
    val mapPosition = remember { mutableStateOf<Any?>(null) }
    val previousMapPosition = remember { mutableStateOf<CameraPosition?>(null) }
    val restoreCameraPosition = remember { mutableStateOf<CameraPosition?>(null) }
    val isPoiFocused = remember { mutableStateOf<Boolean?>(null) }
    val mapBounds = remember { mutableStateOf<BoundingBox?>(null) }
    // Time and place of the last automatic download, both kept across recompositions for
    // autoDownloadAreas.
    val lastAutoDownloadTime = remember { mutableLongStateOf(0L) }
    val lastAutoDownloadLocation = remember { mutableStateOf<Location?>(null) }
    // The edit awaiting revert confirmation; a non-null value shows RevertConfirmDialog, and
    // dismissing that dialog clears it.
    val editToRevert = remember { mutableStateOf<Any?>(null) }

    // The initial position from the view model seeds the camera. Once loading finishes, the stored
    // camera is written into cameraState.position by the effect below.
    val cameraState = rememberCameraState(initialCameraPosition)
    // derivedStateOf makes readers of zoom and bearing recompose only when the position really
    // changes; it is rebuilt only if cameraState is replaced.
    val cameraPosition = remember(cameraState) { derivedStateOf { cameraState.position } }
    // The same object as mapPosition under a narrower type, so a write through one is seen through
    // the other. The cast is unchecked, so every value stored there must be a CameraPosition or
    // null.
    @Suppress("UNCHECKED_CAST")
    val currentCamera = mapPosition.let { it as MutableState<CameraPosition?> }
    // editFocus and editFocusPosition are likewise the same objects as editedPoi and
    // editedPosition, widened to Any? for PoiFieldUpdater.
    @Suppress("UNCHECKED_CAST")
    val editFocus = editedPoi.let { it as MutableState<Any?> }
    @Suppress("UNCHECKED_CAST")
    val editFocusPosition = editedPosition.let { it as MutableState<Any?> }

    // Messages of the view model as toasts, in their resource text.
    LaunchedEffect(model) {
        // Runs as long as the screen is composed and the model stays the same; each event shows
        // one toast.
        model.uiEvent.collect { event ->
            val (text, isLong) = when (event) {
                is MapUiEvent.ShowMessage -> event.message to event.isLong
                is MapUiEvent.ShowResourceMessage -> context.getString(event.messageResId, event.formatArg) to event.isLong
            }
            Toast.makeText(context, text, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }
    }
    // Pending uploads are tried again when the main screen opens, once the stored ones are read.
    LaunchedEffect(model, isPositionLoaded) { if (isPositionLoaded) MainRoutePendingUploadsCheck(model).invoke() }

    // The stored camera, once loaded; from then on every move is stored and bounds the downloads.
    LaunchedEffect(isPositionLoaded) {
        // The effect restarts whenever isPositionLoaded changes. Before loading it ends at once,
        // so the camera is neither tracked nor stored until the saved position is known.
        if (!isPositionLoaded) return@LaunchedEffect
        // Comes before the read of currentCamera below, which takes whatever
        // restoreInitialMapPosition leaves in it.
        restoreInitialMapPosition(isPositionLoaded, initialCameraPosition, currentCamera)
        // Applied before the flow starts, so the first emitted position equals mapPosition and
        // does not trigger onCameraChange.
        currentCamera.value?.let { cameraState.position = it }
        // Built with the same mapPosition state that the collector below compares against.
        val onCameraChange = MapChangeHandler({ model.updateCamera(it as CameraPosition) }, mapPosition, 0)
        // snapshotFlow emits whenever the position or projection read inside it changes. The
        // visible box is null while there is no projection yet, and mapBounds is updated on every
        // emission, even when the position is unchanged.
        snapshotFlow { cameraState.position to cameraState.projection?.queryVisibleBoundingBox() }
            .collect { (position, bounds) ->
                mapBounds.value = bounds
                // Emissions whose position equals the stored one, such as a change of bounds
                // alone, go no further.
                if (position != mapPosition.value) onCameraChange(position)
            }
    }
    // A focused POI or edit moves the camera there; the view from before comes back afterwards.
    LaunchedEffect(editedPosition.value) {
        // Keyed on editedPosition.value, so this runs whenever a new focus point is set or the
        // focus is cleared to null.
        syncPoiFocus(editedPosition, previousMapPosition, currentCamera, isPoiFocused, restoreCameraPosition)
        // The zoom never drops: maxOf keeps the current zoom when it is already higher, so 18.5
        // stays 18.5 and 12 becomes 17.
        editedPosition.value?.let { target ->
            cameraState.animateTo(cameraState.position.copy(target = target, zoom = maxOf(cameraState.position.zoom, 17.0)))
        }
    }
    LaunchedEffect(restoreCameraPosition.value) {
        restoreCameraPosition.value?.let {
            // animateTo suspends until the animation ends, and only then is the request cleared. A
            // new request that arrives meanwhile cancels this run and starts its own animation.
            cameraState.animateTo(it)
            restoreCameraPosition.value = null
        }
    }
    // Null while no fix has arrived; the location status below then shows LOADING or OFF.
    val location = locationState.location
    // Restarts on every new fix and on every change to following, handing both to
    // followUserCamera.
    LaunchedEffect(location, isFollowingUser.value) {
        // Whatever camera the callback receives is stored in currentCamera, which is the same
        // state as mapPosition.
        followUserCamera(location, isFollowingUser.value, cameraState) { currentCamera.value = it }
    }
    LaunchedEffect(location) {
        // Null settings count as automatic download switched off, because of the == true
        // comparison.
        autoDownloadAreas(
            settings?.autoDownloadData == true, location, areDownloadingAreas, model::downloadArea,
            lastAutoDownloadTime, lastAutoDownloadLocation,
        )
    }

    // Shared by the permission result and RequestLocationPermissionAction, so both paths start
    // tracking and following in the same way.
    val onPermissionGranted = {
        locationModel.startTracking()
        isFollowingUser.value = true
    }
    // One granted permission out of the requested set is enough; when every one is refused,
    // neither the flag nor tracking changes.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result.values.any { it }) {
            hasLocationPermission.value = true
            onPermissionGranted()
        }
    }
    // A drag on the map stops following the user.
    val onMapTouch = rememberUpdatedState<(Boolean) -> Unit> { dragged -> if (dragged) isFollowingUser.value = false }

    // Built again on each recomposition from the same remembered states, so the instances differ
    // but act on the same state.
    val selectPoi = SelectPoiAction(showAttribution, showTagList, showLayerMenu, popupsVisible, selectedPoi, showPoiSheet, tagDialog, selectedQuest, editedPosition, editedPoi, editInProgress)
    // Closes every popup first and then sets the quest state, so the POI and the focus point
    // survive the reset. The new editedPosition also starts the focus effect that moves the
    // camera. Position takes longitude first, hence lon comes before lat.
    val openQuest = { poi: SelectedPoi, id: QuestId ->
        dismissPopups(showAttribution, showTagList, showLayerMenu, popupsVisible, selectedPoi, showPoiSheet, tagDialog, selectedQuest, editedPosition, editedPoi, editInProgress)
        selectedPoi.value = poi
        centerLatitude.doubleValue = poi.lat
        centerLongitude.doubleValue = poi.lon
        editedPosition.value = Position(poi.lon, poi.lat)
        questId.value = id
        tagDialog.value = TagDialogType.QUEST
    }
    // Unlike openQuest, it does not call dismissPopups; it keeps the selection and swaps the sheet
    // for the EDIT dialog. With no selection the coordinates keep their old values, and the dialog
    // opens with no initial tags.
    val editSelectedPoi = {
        selectedPoi.value?.let {
            centerLatitude.doubleValue = it.lat
            centerLongitude.doubleValue = it.lon
        }
        showPoiSheet.value = false
        tagDialog.value = TagDialogType.EDIT
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // onMapTouch is a State, so the handler that pointerInput(Unit) installs only once still
        // reads the latest lambda.
        MaplibreMap(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) { awaitEachGesture { awaitMapTouch(viewConfiguration.touchSlop, onMapTouch) } },
            baseStyle = BaseStyle.Uri(mapBackground.style),
            cameraState = cameraState,
        ) {
            MapContent(cameraState, downloadedAreas, location, selectPoi, openQuest)
        }

        // The crosshair marks the map centre while the add-POI menu is expanded; the same flag
        // drives AddPoiMenuCard below.
        if (showTagList.value) {
            PoiCrosshair(modifier = Modifier.align(Alignment.Center))
        }

        // safeDrawingPadding keeps the buttons clear of the system bars and cutouts before the 16
        // dp margin is added.
        Column(modifier = Modifier.align(Alignment.TopEnd).safeDrawingPadding().padding(16.dp), horizontalAlignment = Alignment.End) {
            Box {
                // Highlighted whenever edits wait for upload; the badge shows pendingChanges, a
                // count kept apart from the list's size.
                TopMenuButton(
                    modifier = Modifier,
                    expanded = showLayerMenu.value,
                    highlighted = pendingUploads.isNotEmpty(),
                    badgeCount = pendingChanges,
                    onClick = PopupDismissAction(showAttribution, showTagList, showLayerMenu, popupsVisible, selectedPoi, showPoiSheet, tagDialog, selectedQuest, editedPosition, editedPoi, editInProgress, 0),
                    isLoading = areDownloadingAreas,
                    isUploading = isUploadingPoi,
                )
                // The menu exists only while showLayerMenu is true, so its handlers are built only
                // then.
                if (showLayerMenu.value) {
                    // One instance serves both onDownload and onShowViaProxy; it receives the
                    // mapBounds state object itself, not its current value.
                    val download = MapCameraAction(mapBounds, { model.downloadArea(it as BoundingBox) }, showAttribution, showTagList, showLayerMenu, popupsVisible, selectedPoi, showPoiSheet, tagDialog, selectedQuest, editedPosition, editedPoi, editInProgress, 0)
                    // Revert appears only while uploads are pending, and the proxy status only
                    // when the settings ask for it; null settings hide it.
                    TopMenu(
                        modifier = Modifier,
                        currentZoom = cameraPosition.value.zoom,
                        showRevert = pendingUploads.isNotEmpty(),
                        showProxyStatus = settings?.displayProxyStatus == true,
                        proxyStatus = proxyStatus,
                        usingProxy = settings?.useProxy == true,
                        onDismiss = PopupDismissAction(showAttribution, showTagList, showLayerMenu, popupsVisible, selectedPoi, showPoiSheet, tagDialog, selectedQuest, editedPosition, editedPoi, editInProgress, 1),
                        onDownload = download,
                        onRevert = ToggleEditPopupsAction(pendingUploads, popupsVisible, showAttribution, showTagList, showLayerMenu, selectedPoi, showPoiSheet, tagDialog, selectedQuest, previousMapPosition, currentCamera, editedPoi, editedPosition, editInProgress),
                        onShowViaProxy = download,
                        onAboutClick = DismissPopupsThen({ navController.navigate("about") }, showAttribution, showTagList, showLayerMenu, popupsVisible, selectedPoi, showPoiSheet, tagDialog, selectedQuest, editedPosition, editedPoi, editInProgress),
                        onSettingsClick = DismissPopupsThen({ navController.navigate("settings") }, showAttribution, showTagList, showLayerMenu, popupsVisible, selectedPoi, showPoiSheet, tagDialog, selectedQuest, editedPosition, editedPoi, editInProgress),
                        onProxyStatusClick = DismissPopupsThen(settingsModel::checkProxyIp, showAttribution, showTagList, showLayerMenu, popupsVisible, selectedPoi, showPoiSheet, tagDialog, selectedQuest, editedPosition, editedPoi, editInProgress),
                    )
                }
            }
            // The layer button gives MapCameraAction the current background, and the callback
            // stores whatever background it is handed through model.updateBackground.
            FilledTonalIconButton(
                onClick = MapCameraAction(mapBackground, { model.updateBackground(it as MapBackground) }, showAttribution, showTagList, showLayerMenu, popupsVisible, selectedPoi, showPoiSheet, tagDialog, selectedQuest, editedPosition, editedPoi, editInProgress, 1),
                modifier = Modifier.padding(top = 8.dp),
            ) {
                // The description comes from resources, so screen readers announce it in the app's
                // language.
                Icon(Icons.Default.Layers, contentDescription = stringResource(R.string.map_style))
            }
        }

        // Edit clicks in the drawer go to PoiFieldUpdater with the widened views of editedPoi and
        // editedPosition. A revert click only records the edit, and the confirmation dialog at the
        // end takes it from there.
        PendingEditsDrawer(
            visible = popupsVisible.value,
            edits = pendingUploads,
            selectedEdit = editedPoi.value,
            onEditClick = PoiFieldUpdater(editFocus, editFocusPosition, 0),
            onRevertClick = { editToRevert.value = it },
            modifier = Modifier.align(Alignment.CenterStart),
        )

        // Stacks the POI sheet, the add-POI card and the attribution row from top to bottom.
        Column(modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().safeDrawingPadding().padding(16.dp)) {
            // The sheet shows the selected POI only while showPoiSheet is set; passing null hides
            // it and keeps the selection.
            PoiPopup(
                poi = if (showPoiSheet.value) selectedPoi.value else null,
                onDismiss = PopupDismissAction(showAttribution, showTagList, showLayerMenu, popupsVisible, selectedPoi, showPoiSheet, tagDialog, selectedQuest, editedPosition, editedPoi, editInProgress, 1),
                onQuests = editSelectedPoi,
                modifier = Modifier.fillMaxWidth(),
            )
            // The create action gets the camera position state, the centre coordinate states and
            // an already resolved text for its zoom message.
            AddPoiMenuCard(
                expanded = showTagList.value,
                onClick = CreatePoiAtCenterAction(
                    context, stringResource(R.string.zoom_in_to_add_poi), showTagList, showAttribution, showLayerMenu,
                    popupsVisible, selectedPoi, showPoiSheet, tagDialog, selectedQuest, editedPosition, editedPoi,
                    editInProgress, cameraPosition, centerLatitude, centerLongitude,
                ),
            )
            // A present fix wins over loading, so the status reads ON even while a new request is
            // under way.
            AttributionControls(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                showAttribution = showAttribution.value,
                locationStatus = when {
                    location != null -> LocationStatus.ON
                    locationState.loading -> LocationStatus.LOADING
                    else -> LocationStatus.OFF
                },
                mapBackground = mapBackground,
                onInfoClick = { showAttribution.value = !showAttribution.value },
                onLocationClick = RequestLocationPermissionAction(
                    context, onPermissionGranted, launcher, showAttribution, showTagList, showLayerMenu, popupsVisible, selectedPoi, showPoiSheet, tagDialog, selectedQuest, editedPosition, editedPoi, editInProgress, hasLocationPermission,
                ),
            )
        }
    }

    // Receives the selected POI and the centre coordinates as states, along with the background
    // value of this composition.
    val savePoi = SavePoiAction(
        MainRouteLocalPoiSaver(model), mapBackground, context, centerLatitude, centerLongitude, selectedPoi,
        showAttribution, showTagList, showLayerMenu, popupsVisible, showPoiSheet, tagDialog, selectedQuest,
        editedPosition, editedPoi, editInProgress,
    )
    // Also takes commentDialogOpen, which is passed on nowhere else.
    val closeDialog = ClosePopupOnResult(showAttribution, showTagList, showLayerMenu, popupsVisible, selectedPoi, showPoiSheet, tagDialog, selectedQuest, editedPosition, editedPoi, editInProgress, commentDialogOpen)
    when (tagDialog.value) {
        // CREATE starts with no tags; EDIT starts with the selected POI's tags, or none if the
        // selection has gone.
        TagDialogType.CREATE, TagDialogType.EDIT -> PoiTaggingDialog(
            initialTags = if (tagDialog.value == TagDialogType.EDIT) selectedPoi.value?.tags.orEmpty() else emptyList(),
            onDismiss = { closeDialog(false) },
            onConfirm = savePoi,
        )
        TagDialogType.QUEST -> {
            // Both values are read together; if either is null, the QUEST state shows nothing
            // until it is closed.
            val poi = selectedPoi.value
            val id = questId.value
            if (poi != null && id != null) {
                // The bearing is read from the derived camera state, so the dialog gets the map's
                // rotation on each recomposition.
                QuestDialog(
                    tags = poi.tags,
                    questId = id,
                    mapBearing = cameraPosition.value.bearing,
                    onDismiss = { closeDialog(false) },
                    onAnswer = SaveQuestAction(
                        MainRouteLocalQuestSaver(model), mapBackground, context, centerLatitude, centerLongitude,
                        selectedPoi, showAttribution, showTagList, showLayerMenu, popupsVisible, showPoiSheet, tagDialog,
                        selectedQuest, editedPosition, editedPoi, editInProgress,
                    ),
                )
            }
        }
        TagDialogType.CLOSED -> Unit
    }

    (editToRevert.value as PendingOsmEdit?)?.let { edit ->
        RevertConfirmDialog(
            edit = edit,
            allEdits = pendingUploads,
            onDismiss = { editToRevert.value = null },
            onConfirm = UndoPendingEditAction(
                model::revertPendingEdit, edit, pendingUploads.size, pendingUploads, editToRevert, popupsVisible,
                editedPoi, editedPosition,
            ),
        )
    }
}
