/*
 * Serves as the catch handler for the location tracking flow: it emits nothing to the collector
 * and only writes the failure into the view model's shared state.
 */
package org.seldetec.patkek.ascomplete.ui.location

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import org.seldetec.patkek.ascomplete.domain.location.Location

// Ends loading and keeps the last location, showing the failure message.
class LocationTrackingErrorHandler(
    private val viewModel: LocationViewModel,
) : suspend (FlowCollector<Location>, Throwable) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Location>, e: Throwable) {
                        // A null exception message leaves error null, so no message is shown.
                        viewModel._uiState.update { it.copy(loading = false, error = e.message) }
                    }
}
