package org.seldetec.patkek.ascomplete.ui.main

import org.seldetec.patkek.ascomplete.domain.osm.PoiTag
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.ui.map.MapViewModel

/**
 * Five-argument form of the save callback, for the tag dialog: the POI's position, its tags, the
 * POI being edited (null for a new one) and the map's source text.
 */
class MainRouteLocalPoiSaver(
    private val model: MapViewModel,
) : Function5<Double?, Double?, List<*>, SelectedPoi?, String, Unit> {

    override operator fun invoke(
        lat: Double?,
        lon: Double?,
        tags: List<*>,
        existingPoi: SelectedPoi?,
        externalSources: String,
    ) {
        // A tag edit carries no upload comment.
        model.saveLocalPoi(lat!!, lon!!, tags.filterIsInstance<PoiTag>(), existingPoi, externalSources = externalSources)
    }
}
