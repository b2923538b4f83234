/*
 * A two-argument callable with two unrelated uses, chosen by classId. The first constructor
 * captures every argument of MaplibreMap. Ids 0 and 1 then call that composable again with the
 * composer passed as the first argument, the pattern Compose uses to restart a composable. The
 * second constructor fixes classId at 2 and reuses the same fields to hold fourteen screen state
 * holders. Its branch of invoke dismisses popups, records the chosen POI and its coordinates,
 * stores the quest id and switches the dialog type to QUEST.
 */
package org.maplibre.compose.map

import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableDoubleState
import androidx.compose.ui.Modifier
import co.touchlab.kermit.Logger
import kotlin.ResultKt
import kotlin.ranges.ClosedFloatRange
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.domain.quest.QuestId
import org.seldetec.patkek.ascomplete.ui.poi.tagging.TagDialogType
import org.maplibre.compose.camera.CameraState
import org.maplibre.compose.style.BaseStyle
import org.maplibre.compose.style.StyleState
import org.maplibre.spatialk.geojson.Position

class MaplibreMapLambda5 : (Any?, Any?) -> Any? {
    /**
     * Selects the branch in invoke. The second constructor always sets it to 2, while the first
     * takes it from its caller.
     */
    @JvmField val classId: Int
    /**
     * Field names follow the first constructor. Under the second constructor they hold
     * MutableState or double-state objects instead, so the names say nothing about their contents
     * there.
     */
    @JvmField val modifier: Any?
    @JvmField val style: Any?
    @JvmField val cameraState: Any?
    @JvmField val zoomRange: Any?
    @JvmField val pitchRange: Any?
    @JvmField val styleState: Any?
    @JvmField val onMapClick: Any?
    @JvmField val onMapLongClick: Any?
    @JvmField val content: Any?
    @JvmField val onFrame: Any?
    @JvmField val onMapLoadFailed: Any?
    @JvmField val options: Any?
    @JvmField val logger: Any?
    @JvmField val onMapLoadFinished: Any?

    constructor(
        modifier: Modifier,
        style: BaseStyle.Uri,
        cameraState: CameraState,
        zoomRange: ClosedFloatRange,
        pitchRange: ClosedRange<*>,
        styleState: StyleState,
        onMapClick: Function2<*, *, *>,
        onMapLongClick: Function2<*, *, *>,
        onFrame: Function1<*, *>,
        options: MapOptions,
        logger: Logger,
        onMapLoadFailed: Function1<*, *>,
        onMapLoadFinished: Function0<*>,
        content: Function2<*, *, *>,
        flags: Int,
        classId: Int,
    ) {
        // Every captured value is stored as is, and invoke casts each one back to its constructor
        // type.
        this.classId = classId
        this.modifier = modifier
        this.style = style
        this.cameraState = cameraState
        this.zoomRange = zoomRange
        this.pitchRange = pitchRange
        this.styleState = styleState
        this.onMapClick = onMapClick
        this.onMapLongClick = onMapLongClick
        this.onFrame = onFrame
        this.options = options
        this.logger = logger
        this.onMapLoadFailed = onMapLoadFailed
        this.onMapLoadFinished = onMapLoadFinished
        this.content = content
    }

    constructor(
        firstPopup: MutableState<*>,
        secondPopup: MutableState<*>,
        thirdPopup: MutableState<*>,
        fourthPopup: MutableState<*>,
        selectedPoi: MutableState<*>,
        sixthPopup: MutableState<*>,
        dialogType: MutableState<*>,
        eighthPopup: MutableState<*>,
        position: MutableState<*>,
        tenthPopup: MutableState<*>,
        eleventhPopup: MutableState<*>,
        latitude: ParcelableSnapshotMutableDoubleState,
        longitude: ParcelableSnapshotMutableDoubleState,
        questId: MutableState<*>,
    ) {
        this.classId = 2
        this.modifier = firstPopup
        this.style = secondPopup
        this.cameraState = thirdPopup
        this.zoomRange = fourthPopup
        // The selectedPoi state lands in pitchRange, dialogType in onMapClick and position in
        // content. latitude and longitude go into options and logger, and questId into
        // onMapLoadFinished. invoke reads them back from these same fields.
        this.pitchRange = selectedPoi
        this.styleState = sixthPopup
        this.onMapClick = dialogType
        this.onMapLongClick = eighthPopup
        this.content = position
        this.onFrame = tenthPopup
        this.onMapLoadFailed = eleventhPopup
        this.options = latitude
        this.logger = longitude
        this.onMapLoadFinished = questId
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(obj: Any?, obj2: Any?): Any? {
        when (classId) {
            0 -> {
                // Calls MaplibreMap with the captured arguments and the composer received as obj.
                // obj2 is not read in this branch.
                ResultKt.MaplibreMap(
                    modifier as Modifier, style as BaseStyle.Uri, cameraState as CameraState,
                    zoomRange as ClosedFloatRange, pitchRange as ClosedRange<*>, styleState as StyleState,
                    onMapClick as Function2<*, *, *>, onMapLongClick as Function2<*, *, *>, onFrame as Function1<*, *>,
                    options as MapOptions, logger as Logger, onMapLoadFailed as Function1<*, *>,
                    onMapLoadFinished as Function0<*>, content as Function2<*, *, *>, obj as GapComposer,
                    EffectsKt.updateChangedFlags(7)
                )
                return Unit
            }
            1 -> {
                // Id 1 makes exactly the same call as id 0.
                ResultKt.MaplibreMap(
                    modifier as Modifier, style as BaseStyle.Uri, cameraState as CameraState,
                    zoomRange as ClosedFloatRange, pitchRange as ClosedRange<*>, styleState as StyleState,
                    onMapClick as Function2<*, *, *>, onMapLongClick as Function2<*, *, *>, onFrame as Function1<*, *>,
                    options as MapOptions, logger as Logger, onMapLoadFailed as Function1<*, *>,
                    onMapLoadFinished as Function0<*>, content as Function2<*, *, *>, obj as GapComposer,
                    EffectsKt.updateChangedFlags(7)
                )
                return Unit
            }
            else -> {
                // The casts recover the typed states from the repurposed fields listed in the
                // second constructor.
                val selectedPoiState = pitchRange as MutableState<SelectedPoi?>
                val dialogTypeState = onMapClick as MutableState<TagDialogType?>
                val positionState = content as MutableState<Position?>
                val latState = options as ParcelableSnapshotMutableDoubleState
                val lonState = logger as ParcelableSnapshotMutableDoubleState
                val questIdState = onMapLoadFinished as MutableState<QuestId?>
                // obj must be a non-null SelectedPoi and obj2 a non-null QuestId, or the casts
                // throw.
                val selectedPoi = obj as SelectedPoi
                val questId = obj2 as QuestId
                // This call runs first and receives the selected-POI, dialog-type and position
                // states among its eleven arguments. Those states are written only after it
                // returns, so the writes below are what remains.
                ResultKt.`MainScreen$dismissPopups`(
                    modifier as MutableState<*>, style as MutableState<*>, cameraState as MutableState<*>,
                    zoomRange as MutableState<*>, selectedPoiState, styleState as MutableState<*>, dialogTypeState,
                    onMapLongClick as MutableState<*>, positionState, onFrame as MutableState<*>,
                    onMapLoadFailed as MutableState<*>
                )
                selectedPoiState.value = selectedPoi
                // The state just written is read back. When it is non-null, its lat and lon are
                // copied into the two double states and into a Position built longitude first: lon
                // 13.4 and lat 52.5 give Position(13.4, 52.5).
                val current = selectedPoiState.value
                if (current != null) {
                    val lon = current.lon
                    val lat = current.lat
                    latState.doubleValue = lat
                    lonState.doubleValue = lon
                    positionState.value = Position(lon, lat)
                }
                // The quest id and the QUEST dialog type are written last, after the selection and
                // location are already in place.
                questIdState.value = questId
                dialogTypeState.value = TagDialogType.QUEST
                return Unit
            }
        }
    }
}
