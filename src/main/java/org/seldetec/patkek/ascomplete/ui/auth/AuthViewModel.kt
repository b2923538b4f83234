package org.seldetec.patkek.ascomplete.ui.auth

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
}
