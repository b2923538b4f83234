/*
 * Retries the map model's pending uploads when any are queued, launching the work in the model's
 * view model scope so invoke returns at once.
 */
package org.seldetec.patkek.ascomplete.ui.main

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.seldetec.patkek.ascomplete.ui.map.MapViewModel

class MainRoutePendingUploadsCheck(
    private val model: MapViewModel,
) : Function0<Unit> {

    override operator fun invoke() {
        // The list is read once, so uploads queued later wait for another call.
        val pendingUploads = model.pendingUploads.value
        if (pendingUploads.isNotEmpty()) {
            model.viewModelScope.launch {
                retryPendingUploads(
                    model = model,
                    pendingUploads = pendingUploads,
                )
            }
        }
    }
}
