/*
 * Lets the user build a list of key/value tags for a point of interest. The user first picks a
 * camera type from a searchable list, then edits the tags row by row. Two remembered values drive
 * it: a flag that chooses which screen shows, and a snapshot state list of tags seeded from
 * initialTags. Picking a type fills the list, and each row's fields write edited copies back into
 * it by index. Confirm passes the complete rows to onConfirm, while cancel or dismissal calls
 * onDismiss without the edits.
 */
package org.seldetec.patkek.ascomplete.ui.poi.tagging

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.data.osm.TagSchemaRepositoryImpl
import org.seldetec.patkek.ascomplete.domain.osm.CameraType
import org.seldetec.patkek.ascomplete.domain.osm.PoiTag
import org.seldetec.patkek.ascomplete.ui.components.AutoCompleteTextField

/**
 * The default repository is created once per composition of the dialog through remember, so its
 * suggestion lookups are not rebuilt on every recomposition.
 */
@Composable
fun PoiTaggingDialog(
    initialTags: List<PoiTag> = emptyList(), onDismiss: () -> Unit, onConfirm: (List<PoiTag>) -> Unit,
    tagSchemaRepository: TagSchemaRepositoryImpl = remember { TagSchemaRepositoryImpl() }
) {
    // Opens straight on the editor when initial tags exist, so the type picker is shown only for
    // an empty starting list.
    var showTagEditor by remember { mutableStateOf(initialTags.isNotEmpty()) }
    // Remembered without keys, so later changes to initialTags are ignored while the dialog stays
    // composed.
    val editableTags = remember { mutableStateListOf<PoiTag>().apply { addAll(initialTags) } }

    var searchQuery by remember { mutableStateOf("") }
    val resources = LocalResources.current
    // Recomputed only when searchQuery changes. An empty query matches every entry, since every
    // string contains the empty string. Matching ignores case, so a query of "cam" keeps any type
    // whose display, global or any alternative name contains "CAM" in any case.
    val filteredDeviceTypes = remember(searchQuery) {
        CameraType.entries.filter { deviceType ->
            val name = resources.getString(deviceType.displayName)
            name.contains(searchQuery, true)
                    ||
                    resources.getString(deviceType.globalDisplayName).contains(searchQuery, true)
                    ||
                    deviceType.alternativeNames.any {
                        resources.getString(it).contains(searchQuery, true)
                    }
        }
    }

    // The default DialogProperties let a back press or a tap outside end the dialog through
    // onDismiss.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties()) {
        Surface(shape = MaterialTheme.shapes.large) { Column(Modifier.padding(16.dp)) {
            if (!showTagEditor) {
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = { searchQuery = it },
                    modifier = Modifier.fillMaxWidth()
                )
                LazyColumn {
                    // Items are addressed by position only, without stable keys.
                    items(filteredDeviceTypes.size) { index ->
                        val deviceType = filteredDeviceTypes[index]
                        // Picking a type appends its default tags as rows and switches to the
                        // editor, which does not return to this list.
                        Card(
                            onClick = {
                                showTagEditor = true
                                editableTags.addAll(deviceType.defaultTags)
                            },
                            modifier = Modifier.fillMaxWidth(),
                            colors = CardDefaults.cardColors(
                                containerColor = MaterialTheme.colorScheme.secondaryContainer
                            )
                        ) {
                            // The card shows only the display name, even though the filter also
                            // matches global and alternative names. A card can therefore match a
                            // query that its shown text does not contain.
                            Text(text = resources.getString(deviceType.displayName))
                        }
                    }
                }
            } else {
                LazyColumn {
                    itemsIndexed(editableTags) { index, poiTag ->
                        val usedKeys = editableTags.filterIndexed { i, _ -> i != index }.map { it.key }
                        val currentKey = poiTag.key
                        val currentValue = poiTag.value
                        // Lists compare by content, so these suggestions are recomputed only when
                        // this row's key or another row's key changes.
                        val keySuggestions = remember(currentKey, usedKeys) {
                            tagSchemaRepository.keySuggestions(currentKey, usedKeys)
                        }
                        // Value suggestions depend only on this row's key and value, not on the
                        // other rows.
                        val valueSuggestions = remember(currentKey, currentValue) {
                            tagSchemaRepository.valueSuggestions(currentKey, currentValue)
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Each edit replaces the element at index with a copy rather than
                            // changing it in place. The state list registers the set and
                            // recomposes the row.
                            AutoCompleteTextField(
                                value = poiTag.key,
                                onValueChange = { newKey -> editableTags[index] = poiTag.copy(key = newKey) },
                                label = stringResource(R.string.key),
                                suggestions = keySuggestions,
                                modifier = Modifier.weight(1f),
                                textStyle = MaterialTheme.typography.bodyMedium
                            )
                            AutoCompleteTextField(
                                value = poiTag.value,
                                onValueChange = { newValue ->
                                    editableTags[index] = poiTag.copy(value = newValue)
                                },
                                label = stringResource(R.string.value),
                                suggestions = valueSuggestions,
                                modifier = Modifier.weight(1f),
                                textStyle = MaterialTheme.typography.bodyMedium
                            )
                            // Deleting shifts every later row up one index, and recomposition
                            // gives them their new indexes. A weight of 0.25 against 1 and 1
                            // leaves the button about a ninth of the row width.
                            IconButton(
                                onClick = { editableTags.removeAt(index) },
                                modifier = Modifier.weight(0.25f)
                            ) { Icon(Icons.Default.Delete, contentDescription = null) }
                        }
                    }
                    // A new row starts blank; rows left blank are not passed on.
                    item {
                        TextButton(
                            onClick = { editableTags.add(PoiTag("", "")) },
                            modifier = Modifier.padding(top = 8.dp)
                        ) { Text(text = stringResource(R.string.add_tag)) }
                    }
                }
                // These buttons exist only on the editor screen, so the picker screen can be left
                // only through dismissal.
                Row {
                    // Cancel behaves like dismissing the dialog, and the edited list is dropped.
                    TextButton(onClick = onDismiss) {
                        Text(text = stringResource(android.R.string.cancel))
                    }
                    // A copy without blank rows is passed, so the confirmed list stays fixed if
                    // the state list changes later.
                    TextButton(onClick = { onConfirm(editableTags.filter { it.key.isNotBlank() && it.value.isNotBlank() }) }) {
                        Text(text = stringResource(android.R.string.ok))
                    }
                }
            }
        } }
    }
}
