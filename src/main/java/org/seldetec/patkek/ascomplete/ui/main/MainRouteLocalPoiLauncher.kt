package org.seldetec.patkek.ascomplete.ui.main

import android.net.Uri
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.ui.map.MapViewModel

class MainRouteLocalPoiLauncher(
    private val model: MapViewModel,
) : Function6<Double, Double, List<Uri>, SelectedPoi?, String?, String?, Unit> {

    override operator fun invoke(
        lat: Double,
        lon: Double,
        uris: List<Uri>,
        existingPoi: SelectedPoi?,
        rationUrl: String?,
        tagsJson: String?,
    ) {
        // Positional call: rationUrl must stay before tagsJson to match saveLocalPoi's parameter
        // order.
        model.saveLocalPoi(lat, lon, uris, existingPoi, rationUrl, tagsJson)
    }
}
