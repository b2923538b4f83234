/*
 * Draws the About and Credits screens and the top bar they share with Licenses. Each route only
 * forwards its navigation callbacks to its screen. Each screen reads the platform UriHandler from
 * the composition and passes it down, so the content can open outside pages without any
 * navigation. Credits and Licenses call back into navigation, while the OpenStreetMap entry opens
 * a web page.
 */
package org.seldetec.patkek.ascomplete.ui.about

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.ui.settings.components.BackIconButton
import org.seldetec.patkek.ascomplete.ui.settings.components.ClickableEntry
import org.seldetec.patkek.ascomplete.ui.settings.components.TitleEntry

/** Where OpenStreetMap states the licence of its data, which the map shows. */
private const val OSM_COPYRIGHT_URL = "https://www.openstreetmap.org/copyright"

/**
 * The route adds nothing to the screen; it passes the same three callbacks in the same order.
 */
@Composable
fun AboutRoute(
    onBack: () -> Unit,
    onCredits: () -> Unit,
    onLicenses: () -> Unit,
) {
    AboutScreen(onBack, onCredits, onLicenses)
}

/**
 * What the app is, the source of its map data, and the ways on to the credits and licenses.
 */
@Composable
fun AboutScreen(
    onBack: () -> Unit,
    onCredits: () -> Unit,
    onLicenses: () -> Unit,
) {
    // Read here in composition, because LocalUriHandler.current is a composable getter and cannot
    // be called from a click lambda.
    val uriHandler = LocalUriHandler.current
    // The content gets innerPadding so it starts below the top bar rather than underneath it.
    Scaffold(
        topBar = { AboutTopBar(stringResource(R.string.about), onBack) },
    ) { innerPadding ->
        AboutContent(innerPadding, uriHandler, onCredits, onLicenses)
    }
}

@Composable
fun CreditsRoute(onBack: () -> Unit) {
    CreditsScreen(onBack)
}

@Composable
fun CreditsScreen(onBack: () -> Unit) {
    // Obtained the same way as in AboutScreen; every credit opens its page through it.
    val uriHandler = LocalUriHandler.current
    Scaffold(
        topBar = { AboutTopBar(stringResource(R.string.credits), onBack) },
    ) { innerPadding ->
        CreditsContent(innerPadding, uriHandler)
    }
}

/**
 * Top bar of the about, credits and licenses screens: [title] and Back.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AboutTopBar(title: String, onBack: () -> Unit) {
    // A long title stays on one line and ends in an ellipsis instead of making the bar taller.
    TopAppBar(
        title = { Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        navigationIcon = { BackIconButton(onBack) },
    )
}

@Composable
private fun AboutContent(
    innerPadding: PaddingValues,
    uriHandler: UriHandler,
    onCredits: () -> Unit,
    onLicenses: () -> Unit,
) {
    // Padding comes before verticalScroll, so the scaffold insets and the 16 dp side margins stay
    // fixed while the content scrolls inside them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .padding(16.dp, 0.dp)
            .verticalScroll(rememberScrollState())
    ) {
        TitleEntry(stringResource(R.string.app_name))
        Text(stringResource(R.string.about_description), style = MaterialTheme.typography.bodyMedium)
        // Unlike the two entries below, this one passes a link icon and opens a web page instead
        // of navigating.
        ClickableEntry(
            stringResource(R.string.openstreetmap_data),
            stringResource(R.string.openstreetmap_data_description),
            null,
            Icons.AutoMirrored.Filled.OpenInNew,
        ) {
            uriHandler.openUri(OSM_COPYRIGHT_URL)
        }
        // Separates the outside link from the two in-app pages below it.
        HorizontalDivider()
        ClickableEntry(stringResource(R.string.credits), stringResource(R.string.credits_description)) {
            onCredits()
        }
        ClickableEntry(stringResource(R.string.licenses), stringResource(R.string.licenses_description)) {
            onLicenses()
        }
    }
}
