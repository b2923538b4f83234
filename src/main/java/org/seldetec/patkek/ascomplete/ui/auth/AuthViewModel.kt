package org.seldetec.patkek.ascomplete.ui.auth

import androidx.core.net.toUri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.openid.appauth.AuthState
import org.seldetec.patkek.ascomplete.data.auth.OsmAuthRepository

class AuthViewModel(
    private val repository: OsmAuthRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow<AuthUiState>(AuthUiState.Loading)
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    /**
     * The authorization page of the login started last by [onAuthClicked]; empty before that.
     */
    var authUrl: String = ""
        private set

    init {
        viewModelScope.launch {
            repository.currentUser.collect { user ->
                _uiState.value = when (user) {
                    null -> AuthUiState.LoggedOut
                    else -> AuthUiState.LoggedIn(user)
                }
            }
        }
        // This runs alongside the collector above, and either one may write uiState last.
        viewModelScope.launch {
            val json = repository.storage.load()
            // A stored state that cannot be parsed is dropped
            val hasValidToken = json?.let {
                try { AuthState.jsonDeserialize(it).isAuthorized } catch (_: Exception) { repository.storage.clear(); false }
            } ?: false
            // With no stored state, or one that is not authorized, no user lookup is made.
            if (!hasValidToken) {
                _uiState.value = AuthUiState.LoggedOut
                return@launch
            }
            // Any failure fetching the user for an authorized stored state ends in logout.
            repository.getCurrentUser().onFailure { repository.logout() }
        }
    }

    /**
     * Starts a login: the login WebView opens [authUrl].
     */
    fun onAuthClicked() {
        authUrl = repository.startAuthorization().toString()
    }

    /**
     * Takes the redirect the login WebView caught: its code is exchanged for a token and the user
     * is fetched; a redirect without a code (the user denied access) ends in an error.
     */
    fun onAuthRedirect(url: String) {
        val redirect = url.toUri()
        val code = redirect.getQueryParameter("code")
        viewModelScope.launch {
            if (code != null) completeAuthorization(code)
            else _uiState.value = AuthUiState.Error(redirect.getQueryParameter("error") ?: "OSM auth failed")
        }
    }

    fun logOut() {
        repository.logout()
    }

    private suspend fun completeAuthorization(code: String) {
        // Loading is published before the suspending call, so observers see it while the code is
        // exchanged.
        _uiState.value = AuthUiState.Loading
        _uiState.value = repository.handleAuthorizationCode(code)
            .fold(
                onSuccess = { user -> AuthUiState.LoggedIn(user) },
                onFailure = { error -> AuthUiState.Error(error.message ?: "OSM auth failed") },
            )
    }
}
