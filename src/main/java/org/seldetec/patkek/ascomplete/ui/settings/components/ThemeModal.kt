/*
 * Shows single-choice pickers for the app theme, language and map background. Each public modal
 * passes every constant of its enum, in declaration order, to the private OptionModal, together
 * with a composable that turns a constant into its label. OptionModal draws the dialog and reports
 * the tapped constant through onSelect. Closing the dialog is up to the caller.
 */
package org.seldetec.patkek.ascomplete.ui.settings.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.data.preferences.AppLanguage
import org.seldetec.patkek.ascomplete.data.preferences.AppTheme
import org.seldetec.patkek.ascomplete.domain.map.MapBackground

@Composable
fun ThemeModal(
    title: String,
    selected: AppTheme,
    onDismiss: () -> Unit,
    onSelect: (AppTheme) -> Unit,
) {
    // The label lambda is composable because stringResource needs composition; here it reads the
    // resource id each constant carries.
    OptionModal(title, AppTheme.entries, selected, { stringResource(it.titleResId) }, onDismiss, onSelect)
}

@Composable
fun LanguageModal(
    title: String,
    selected: AppLanguage,
    onDismiss: () -> Unit,
    onSelect: (AppLanguage) -> Unit,
) {
    OptionModal(title, AppLanguage.entries, selected, { stringResource(it.titleResId) }, onDismiss, onSelect)
}

@Composable
fun MapStyleModal(
    title: String,
    selected: MapBackground,
    onDismiss: () -> Unit,
    onSelect: (MapBackground) -> Unit,
) {
    OptionModal(title, MapBackground.entries, selected, {
        // The when has no else branch, so a new MapBackground constant does not compile until it
        // is given a label here.
        stringResource(when (it) {
            MapBackground.FIORD -> R.string.map_style_fiord
            MapBackground.ESRI -> R.string.map_style_esri
            MapBackground.STREETCOMPLETE -> R.string.map_style_streetcomplete
        })
    }, onDismiss, onSelect)
}

/**
 * A dialog with one radio row per option. Picking a row only calls [onSelect]; closing the dialog
 * is left to the caller, as is Cancel through [onDismiss].
 */
@Composable
private fun <T> OptionModal(
    title: String,
    options: List<T>,
    selected: T,
    label: @Composable (T) -> String,
    onDismiss: () -> Unit,
    onSelect: (T) -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                // A row is marked only when its option equals selected; a selected value that is
                // not among the options leaves every row unmarked.
                options.forEach { option ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .selectable(
                                selected = option == selected,
                                role = Role.RadioButton,
                                onClick = { onSelect(option) },
                            )
                            .padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // onClick is null, which leaves the click to the row's selectable, so the
                        // whole row is one tap target and one radio node for accessibility.
                        RadioButton(selected = option == selected, onClick = null)
                        Text(label(option), modifier = Modifier.padding(horizontal = 8.dp))
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                // The only button is Cancel, with the platform's string. It closes the dialog
                // through onDismiss, the same path as tapping outside the dialog or pressing Back.
                Text(stringResource(android.R.string.cancel))
            }
        },
    )
}
