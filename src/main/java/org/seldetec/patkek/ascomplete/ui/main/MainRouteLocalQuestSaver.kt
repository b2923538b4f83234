/*
 * Adapts MapViewModel.saveLocalPoi to a plain six-parameter function type, so it can be passed
 * wherever a callback of that shape is expected.
 */
package org.seldetec.patkek.ascomplete.ui.main

import org.seldetec.patkek.ascomplete.domain.osm.PoiTag
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.ui.map.MapViewModel

/**
 * Six-argument form of the save callback, for a quest answer: as the five-argument form, with the
 * quest's upload message as the comment of the edit.
 */
class MainRouteLocalQuestSaver(
    private val model: MapViewModel,
) : Function6<Double?, Double?, List<*>, SelectedPoi?, String, String, Unit> {

    /**
     * lat and lon must not be null, because !! throws NullPointerException otherwise. Elements of
     * tags that are not PoiTag are left out by filterIsInstance before saving.
     */
    override operator fun invoke(
        lat: Double?,
        lon: Double?,
        tags: List<*>,
        existingPoi: SelectedPoi?,
        uploadComment: String,
        externalSources: String,
    ) {
        // Positional call: uploadComment must stay before externalSources to match saveLocalPoi's
        // parameter order.
        model.saveLocalPoi(lat!!, lon!!, tags.filterIsInstance<PoiTag>(), existingPoi, uploadComment, externalSources)
    }
}
