package org.seldetec.patkek.ascomplete.ui.location

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.seldetec.patkek.ascomplete.data.location.NativeLocationTracker

class LocationViewModel internal constructor(
    val locationTracker: NativeLocationTracker,
) : ViewModel() {
    /**
     * Starts with no location, not loading and no error. Internal so the error handler in this
     * module can update it.
     */
    internal val _uiState = MutableStateFlow(
        LocationUiState(
            location = null,
            loading = false,
            error = null,
        ),
    )

    val uiState: StateFlow<LocationUiState> = _uiState.asStateFlow()
}
