/*
 * Draws the back arrow of the top bars. The AutoMirrored icon flips in right-to-left layouts, and
 * its content description is what the tests find the button by.
 */
package org.seldetec.patkek.ascomplete.ui.settings.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import org.seldetec.patkek.ascomplete.R

/**
 * The Back arrow of the top bars of the settings, proxy, about, credits and licenses screens.
 */
@Composable
fun BackIconButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
    }
}
