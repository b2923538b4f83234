/*
 * Lists the four states of the login screen, which AuthViewModel publishes, starting at Loading.
 */
package org.seldetec.patkek.ascomplete.ui.auth

import org.seldetec.patkek.ascomplete.domain.auth.AuthUser

sealed interface AuthUiState {
    data object Loading : AuthUiState
    data object LoggedOut : AuthUiState
    data class LoggedIn(val user: AuthUser) : AuthUiState
    /**
     * Carries the redirect's error parameter or the failure message, falling back to "OSM auth
     * failed".
     */
    data class Error(val message: String) : AuthUiState
}
