package org.seldetec.patkek.ascomplete.ui.main

import android.net.Uri
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.ui.map.MapViewModel

/**
 * Five-argument form of the save callback. tagsJson is passed by name so the ration URL parameter
 * can be skipped.
 */
class MainRouteLocalPoiSaver(
    private val model: MapViewModel,
) : Function5<Double, Double, List<Uri>, SelectedPoi?, String?, Unit> {

    override operator fun invoke(
        lat: Double,
        lon: Double,
        photos: List<Uri>,
        existingPoi: SelectedPoi?,
        tagsJson: String?,
    ) {
        // The ration URL is left at its default.
        model.saveLocalPoi(lat, lon, photos, existingPoi, tagsJson = tagsJson)
    }
}
