/*
 * Runs one location tracking coroutine in the view model scope and exposes its result as a
 * read-only state flow. Each emitted location replaces the whole state, while a failure goes to
 * LocationTrackingErrorHandler, which updates the internal mutable flow directly.
 */
package org.seldetec.patkek.ascomplete.ui.location

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.seldetec.patkek.ascomplete.data.location.NativeLocationTracker

class LocationViewModel internal constructor(
    val locationTracker: NativeLocationTracker,
) : ViewModel() {
    /**
     * Internal rather than private so the error handler in this module can update it.
     */
    internal val _uiState = MutableStateFlow(
        LocationUiState(
            location = null,
            loading = false,
            error = null,
        ),
    )

    val uiState: StateFlow<LocationUiState> = _uiState.asStateFlow()

    private var trackingJob: Job? = null

    /**
     * Follows the device location until the view model is cleared; a running tracking is kept.
     */
    fun startTracking() {
        // Once the job has ended, for example after a failure completed the flow, a new call
        // starts tracking again.
        if (trackingJob?.isActive == true) return
        // Error is cleared here so an earlier failure message does not stay visible while loading.
        _uiState.update { it.copy(loading = true, error = null) }
        trackingJob = viewModelScope.launch {
            locationTracker.trackLocation()
                .catch(LocationTrackingErrorHandler(this@LocationViewModel))
                .collect { location ->
                    // The new state ignores the previous value.
                    _uiState.update { LocationUiState(location, false, null) }
                }
        }
    }
}
