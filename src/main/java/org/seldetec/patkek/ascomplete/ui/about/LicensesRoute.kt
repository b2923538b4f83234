/*
 * Shows each credited library and asset with the licence it is used under, as a scrolling list of
 * two-line items beneath the shared top bar. The pairs are fixed at compile time as string
 * resource ids and are turned into text only when drawn.
 */
package org.seldetec.patkek.ascomplete.ui.about

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import org.seldetec.patkek.ascomplete.R

/**
 * Each library and the art named in the credits, with the license it is used under.
 */
private val licenses = listOf(
    R.string.lib_androidx_compose to R.string.license_apache_2_0,
    R.string.lib_maplibre to R.string.license_bsd_3_clause,
    R.string.lib_appauth to R.string.license_apache_2_0,
    R.string.lib_kotlin to R.string.license_apache_2_0,
    R.string.lib_hilt to R.string.license_apache_2_0,
    R.string.art_material_icons to R.string.license_apache_2_0,
)

@Composable
fun LicensesRoute(onBack: () -> Unit) {
    LicensesScreen(onBack)
}

@Composable
fun LicensesScreen(onBack: () -> Unit) {
    // Unlike the About and Credits columns, this column adds no side padding; ListItem pads its
    // own content.
    Scaffold(
        topBar = { AboutTopBar(stringResource(R.string.licenses), onBack) },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
        ) {
            // Each pair is split into a title id and a licence id; the list order is the display
            // order, six rows in all.
            licenses.forEach { (library, license) ->
                ListItem(
                    headlineContent = { Text(stringResource(library)) },
                    supportingContent = { Text(stringResource(license)) },
                )
            }
        }
    }
}
