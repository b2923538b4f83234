/*
 * Provides the grid-based quest dialog and its cells. GridOptionQuestDialog holds the single
 * selected tag value, lays out the options three to a row inside BottomQuestDialog, and hands the
 * selection to onConfirm. GridTypeItem draws one option and reports a tap through onSelect, which
 * sets that option's tag value as the selection. Selection is matched by tag value, not by option
 * identity, so a currentValue that matches no option leaves every cell unselected, while still
 * counting as a selection.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * A quest answered by picking one of [options] from a grid. The selection starts as
 * [currentValue]; Confirm shows once something is selected and passes its tag value to
 * [onConfirm].
 */
@Composable
fun GridOptionQuestDialog(
    title: String,
    currentValue: String?,
    options: List<GridTypeOption>,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    // With no inputs, an existing saved selection is kept; a new currentValue does not replace it.
    var selectedOption by rememberSaveable { mutableStateOf(currentValue) }

    // onConfirm runs only with a non-null value; while nothing is selected the buttons are hidden,
    // so Confirm can't be reached.
    BottomQuestDialog(
        title = title,
        onDismiss = onDismiss,
        onConfirm = { selectedOption?.let(onConfirm) },
        showButtons = selectedOption != null
    ) {
        // Three items a row; the last row keeps empty cells so every item has the same width.
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Seven options give rows of 3, 3 and 1; an empty list draws no rows.
            options.chunked(3).forEach { rowOptions ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    rowOptions.forEach { option ->
                        GridTypeItem(
                            option = option,
                            isSelected = option.tagValue == selectedOption,
                            onSelect = { selectedOption = option.tagValue },
                            modifier = Modifier.weight(1f)
                        )
                    }
                    // For that last row of 1, two spacers are added, so the single item is one
                    // third wide, like the others.
                    repeat(3 - rowOptions.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}

/**
 * One grid cell: a picture (when [GridTypeOption.isImage]) or an icon, then the label. Selected
 * items get the primary container color and a thicker primary border.
 */
@Composable
fun GridTypeItem(
    option: GridTypeOption,
    isSelected: Boolean,
    onSelect: () -> Unit,
    modifier: Modifier
) {
    // The fill and the border below change together, so a selected cell differs from the rest both
    // in color and in outline.
    val containerColor = if (isSelected) {
        MaterialTheme.colorScheme.primaryContainer
    } else {
        MaterialTheme.colorScheme.surfaceVariant
    }
    // Selected cells get a 2 dp primary border, others a 1 dp outline, so the selection still
    // shows with similar container colors.
    val border = if (isSelected) {
        BorderStroke(2.dp, MaterialTheme.colorScheme.primary)
    } else {
        BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
    }
    // The Surface is the click target, so a tap anywhere in the cell selects it.
    Surface(
        onClick = onSelect,
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        color = containerColor,
        border = border
    ) {
        Column(
            modifier = Modifier.padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Pictures fill the cell width as a cropped square with rounded corners; icons keep a
            // fixed 48 dp size, so cells of both kinds may differ in height.
            if (option.isImage) {
                Image(
                    painter = painterResource(option.iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop
                )
            } else {
                Icon(
                    painter = painterResource(option.iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(48.dp)
                )
            }
            // The label is centered under the picture or icon.
            Text(
                text = stringResource(option.label),
                modifier = Modifier.padding(top = 4.dp),
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center
            )
        }
    }
}
