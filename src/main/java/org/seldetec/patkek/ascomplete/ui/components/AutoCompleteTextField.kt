/*
 * Combines an outlined text field with an exposed dropdown menu of completions. The field does not
 * own its text: value and onValueChange belong to the caller, and the only state kept here is
 * whether the menu is open. Typing and picking both report through onValueChange, so the caller
 * sees a chosen suggestion just as it sees typed text.
 */
package org.seldetec.patkek.ascomplete.ui.components

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

/**
 * A single-line text field with a dropdown of [suggestions] beneath it. Typing opens the menu;
 * picking a suggestion puts it into the field and closes the menu.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AutoCompleteTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    suggestions: List<String>,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = LocalTextStyle.current
) {
    // Remembered for this call site, so it survives recomposition but resets when the field leaves
    // the composition.
    val expanded = remember { mutableStateOf(false) }

    // onExpandedChange lets the box itself open or close the menu, for instance on a tap on the
    // field, as well as the handlers below.
    ExposedDropdownMenuBox(
        expanded = expanded.value,
        onExpandedChange = { expanded.value = it },
        modifier = modifier
    ) {
        // The PrimaryEditable anchor lets the field take keyboard input while also fixing where
        // the menu appears.
        OutlinedTextField(
            value = value,
            onValueChange = {
                onValueChange(it)
                expanded.value = true
            },
            modifier = Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryEditable),
            textStyle = textStyle,
            label = { Text(label) },
            singleLine = true
        )
        // An empty suggestion list keeps the menu closed even while expanded is true.
        ExposedDropdownMenu(
            expanded = expanded.value && suggestions.isNotEmpty(),
            onDismissRequest = { expanded.value = false }
        ) {
            // The suggestions are shown as given; any filtering or ordering is left to the caller.
            suggestions.forEach { suggestion ->
                DropdownMenuItem(
                    text = { Text(suggestion) },
                    onClick = {
                        onValueChange(suggestion)
                        expanded.value = false
                    }
                )
            }
        }
    }
}
