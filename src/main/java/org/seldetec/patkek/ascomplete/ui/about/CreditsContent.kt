/*
 * Renders the credits list: a title for each group, then one clickable entry per credited person,
 * library or asset, each opening its page through the UriHandler it was given. The link targets
 * are gathered in one object, so the composable itself holds no URL literals. Every entry shares
 * the same trailing link icon. Dividers separate the groups, and the whole column scrolls within
 * the scaffold's padding.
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
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.ui.settings.components.ClickableEntry
import org.seldetec.patkek.ascomplete.ui.settings.components.TitleEntry

/**
 * The pages the credits open in the browser. The author's page and the contributors file are
 * placeholders, like the author's name: the project's own address is not known here.
 */
internal object CreditsLinks {
    /**
     * Compile-time string constants, visible within the module; each entry below opens exactly one
     * of them.
     */
    const val AUTHOR = "https://example.org/ascomplete/author"
    const val CONTRIBUTORS = "https://example.org/ascomplete/CONTRIBUTORS"
    const val COMPOSE = "https://developer.android.com/compose"
    const val MAPLIBRE = "https://maplibre.org"
    const val APPAUTH = "https://github.com/openid/AppAuth-Android"
    const val KOTLIN = "https://kotlinlang.org"
    const val HILT = "https://dagger.dev/hilt/"
    const val MATERIAL_ICONS = "https://fonts.google.com/icons"
}

/**
 * The credits: author and contributors, the open-source libraries and the art, each opening its
 * page through [uriHandler].
 */
@Composable
fun CreditsContent(innerPadding: PaddingValues, uriHandler: UriHandler) {
    // Fetched once per composition and reused by every entry, so all rows show the same icon.
    val linkIcon = Icons.AutoMirrored.Filled.OpenInNew
    // Same layout as the About content: padding before scrolling keeps the margins fixed while the
    // list moves.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .padding(16.dp, 0.dp)
            .verticalScroll(rememberScrollState())
    ) {
        // Each group starts with a TitleEntry, and the rows under it follow in the order written.
        TitleEntry(stringResource(R.string.author_and_contributors))
        // The person's name is a literal rather than a string resource, so it reads the same in
        // every language.
        ClickableEntry("Alex Example", stringResource(R.string.author_role), null, linkIcon) {
            uriHandler.openUri(CreditsLinks.AUTHOR)
        }
        ClickableEntry(stringResource(R.string.contributors), stringResource(R.string.view_contributors_file), null, linkIcon) {
            uriHandler.openUri(CreditsLinks.CONTRIBUTORS)
        }
        HorizontalDivider()
        TitleEntry(stringResource(R.string.open_source_libraries))
        // Each library row takes its title and description from string resources; the licenses
        // screen pairs these same title resources with licence names.
        ClickableEntry(stringResource(R.string.lib_androidx_compose), stringResource(R.string.lib_androidx_compose_desc), null, linkIcon) {
            uriHandler.openUri(CreditsLinks.COMPOSE)
        }
        ClickableEntry(stringResource(R.string.lib_maplibre), stringResource(R.string.lib_maplibre_desc), null, linkIcon) {
            uriHandler.openUri(CreditsLinks.MAPLIBRE)
        }
        ClickableEntry(stringResource(R.string.lib_appauth), stringResource(R.string.lib_appauth_desc), null, linkIcon) {
            uriHandler.openUri(CreditsLinks.APPAUTH)
        }
        ClickableEntry(stringResource(R.string.lib_kotlin), stringResource(R.string.lib_kotlin_desc), null, linkIcon) {
            uriHandler.openUri(CreditsLinks.KOTLIN)
        }
        ClickableEntry(stringResource(R.string.lib_hilt), stringResource(R.string.lib_hilt_desc), null, linkIcon) {
            uriHandler.openUri(CreditsLinks.HILT)
        }
        // Dividers sit between the people, library and art groups, and none follows the last
        // group.
        HorizontalDivider()
        TitleEntry(stringResource(R.string.art_and_assets))
        // The art group holds this single entry.
        ClickableEntry(stringResource(R.string.art_material_icons), stringResource(R.string.art_material_icons_desc), null, linkIcon) {
            uriHandler.openUri(CreditsLinks.MATERIAL_ICONS)
        }
    }
}
