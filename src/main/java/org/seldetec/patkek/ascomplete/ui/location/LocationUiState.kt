/*
 * Immutable snapshot of the location screen; location stays null until the first fix arrives.
 */
package org.seldetec.patkek.ascomplete.ui.location

import org.seldetec.patkek.ascomplete.domain.location.Location

data class LocationUiState(
    val location: Location?,
    val loading: Boolean,
    val error: String?,
)
