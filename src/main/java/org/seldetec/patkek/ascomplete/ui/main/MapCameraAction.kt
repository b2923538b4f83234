/*
 * Builds one of two map actions, chosen by mode. With 0, subject is read as a MutableState of the
 * visible bounds, and a box 10% larger around the same centre goes to onViewport. With any other
 * mode, subject is read as the current MapBackground, and the next background in declaration order
 * goes to onViewport, wrapping from the last to the first. Popups are dismissed first in both
 * cases.
 */
package org.seldetec.patkek.ascomplete.ui.main

import androidx.compose.runtime.MutableState
import org.seldetec.patkek.ascomplete.domain.map.MapBackground
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.ui.poi.tagging.TagDialogType
import org.maplibre.spatialk.geojson.BoundingBox
import org.maplibre.spatialk.geojson.Position

/** Map actions ([mode] 0 = the bounds held in [subject] widened by 10%, otherwise = the background
 *  after [subject]): dismisses popups first, then passes the new bounds / background to
 *  [onViewport]. */
internal class MapCameraAction(
    private val subject: Any,
    private val onViewport: (Any?) -> Unit,
    private val showAttribution: MutableState<Boolean>,
    private val showTagList: MutableState<Boolean>,
    private val showLayerMenu: MutableState<Boolean>,
    private val popupsVisible: MutableState<Boolean>,
    private val selectedPoi: MutableState<SelectedPoi?>,
    private val showPoiSheet: MutableState<Boolean>,
    private val tagDialog: MutableState<TagDialogType>,
    private val selectedQuest: MutableState<Any?>,
    private val editedPosition: MutableState<Position?>,
    private val editedPoi: MutableState<PendingOsmEdit?>,
    private val editInProgress: MutableState<Boolean>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        dismissPopups(
            showAttribution, showTagList, showLayerMenu, popupsVisible,
            selectedPoi, showPoiSheet, tagDialog, selectedQuest,
            editedPosition, editedPoi, editInProgress,
        )
        if (mode == 0) {
            val mapBounds = subject as MutableState<BoundingBox?>
            // When no bounds are known yet, nothing is passed to onViewport, although popups have
            // already been dismissed.
            mapBounds.value?.let { bbox ->
                val centerLat = (bbox.southwest.latitude + bbox.northeast.latitude) / 2.0
                val centerLon = (bbox.southwest.longitude + bbox.northeast.longitude) / 2.0
                // This is half the span times 1.1. A box from latitude 10 to 12 has centre 11 and
                // half-height 1.1, which gives 9.9 to 12.1.
                val latDiff = (bbox.northeast.latitude - bbox.southwest.latitude) / 2.0 * 1.1
                val lonDiff = (bbox.northeast.longitude - bbox.southwest.longitude) / 2.0 * 1.1
                onViewport(
                    BoundingBox(
                        Position(centerLon - lonDiff, centerLat - latDiff),
                        Position(centerLon + lonDiff, centerLat + latDiff),
                    )
                )
            }
        } else {
            val background = subject as MapBackground
            // With three entries, ordinal 2 gives (2 + 1) % 3 = 0, so the cycle returns to the
            // first background.
            onViewport(MapBackground.entries[(background.ordinal + 1) % MapBackground.entries.size])
        }
    }
}
