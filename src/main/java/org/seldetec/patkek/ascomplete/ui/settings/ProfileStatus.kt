/*
 * Draws the profile screen's top bar and its login state. profileStatusIndicator chooses content
 * from AuthUiState: a spinner while loading, the user's name, account date and Log out when logged
 * in, and Log in for both the logged-out and the error state. The buttons only call onAuth or
 * onLogOut; this file holds no state.
 */
package org.seldetec.patkek.ascomplete.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.ui.auth.AuthUiState
import org.seldetec.patkek.ascomplete.ui.settings.components.BackIconButton

/**
 * Top bar of the profile screen: its title and Back.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileTopBar(onBackClick: () -> Unit) {
    // The title keeps one line and ends in an ellipsis when too long.
    TopAppBar(
        title = { Text(stringResource(R.string.openstreetmap_profile), maxLines = 1, overflow = TextOverflow.Ellipsis) },
        navigationIcon = { BackIconButton(onBackClick) },
    )
}

/**
 * The login state of the profile screen: the user's name and account date with Log out, or
 * Log in (after an error, under its message).
 */
@Composable
fun profileStatusIndicator(
    uiState: AuthUiState,
    paddingValues: PaddingValues,
    onAuth: () -> Unit,
    onLogOut: () -> Unit,
) {
    // The scaffold's padding is applied before the extra 16 dp, so content clears the top bar; the
    // items are centered vertically as a group, 16 dp apart.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
    ) {
        // Each AuthUiState case shown here has its own branch.
        when (uiState) {
            AuthUiState.Loading -> {
                CircularProgressIndicator()
                Text(stringResource(R.string.loading))
            }
            is AuthUiState.LoggedIn -> {
                Text(uiState.user.displayName, style = MaterialTheme.typography.headlineSmall)
                // The API gives the date with its time, e.g. 2020-01-01T00:00:00Z; the date is enough.
                uiState.user.accountCreated?.let {
                    // substringBefore returns the whole string when there is no 'T', so a plain
                    // date shows unchanged.
                    Text(stringResource(R.string.account_created, it.substringBefore('T')))
                }
                OutlinedButton(onClick = onLogOut) { Text(stringResource(R.string.log_out)) }
            }
            // Both states end in the same Log in button; only the text above it differs.
            AuthUiState.LoggedOut, is AuthUiState.Error -> {
                if (uiState is AuthUiState.Error) {
                    Text(uiState.message, color = MaterialTheme.colorScheme.error)
                } else {
                    Text(stringResource(R.string.not_logged_in))
                }
                Button(onClick = onAuth) { Text(stringResource(R.string.log_in)) }
            }
        }
    }
}
