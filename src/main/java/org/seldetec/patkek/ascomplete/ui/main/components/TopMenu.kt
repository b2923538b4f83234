/*
 * Draws the map screen's floating controls with Jetpack Compose: an add-POI card, the attribution
 * and location buttons, circles and a drawer for pending map edits, a centre crosshair, a dialog
 * that confirms reverting an edit, and the overflow menu with its toggle button. Each function
 * takes what it shows as parameters and reports taps through callback lambdas, so the caller owns
 * the state and decides when each piece is composed. A pending edit is matched to a quest by
 * comparing its upload comment with each registered quest's upload message, both for circle icons
 * and for the dialog title. The revert dialog turns an edit into a list of TagChange values, and
 * TagChangeRow renders each one as a row.
 */
package org.seldetec.patkek.ascomplete.ui.main.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.data.network.ProxyIpStatus
import org.seldetec.patkek.ascomplete.domain.location.LocationStatus
import org.seldetec.patkek.ascomplete.domain.map.MapBackground
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.seldetec.patkek.ascomplete.domain.quest.QuestRegistry

/**
 * Card that morphs between a compact button and a full-width panel as expanded flips. Expanded
 * animates to 16dp padding, 24dp corners, the surface colour and a primary button colour.
 * Collapsed animates to 0dp padding, 32dp corners, primaryContainer and a transparent button. The
 * width switches between fillMaxWidth and wrapContentSize.
 */
@Composable
fun AddPoiMenuCard(
    modifier: Modifier = Modifier,
    expanded: Boolean,
    onClick: () -> Unit
) {
    // Kept as a State rather than unwrapped with by, because the State object itself is handed to
    // AddPoiMenuCardContent. The same holds for buttonColor.
    val contentPadding = animateDpAsState(if (expanded) 16.dp else 0.dp, label = "padding")
    val cornerRadius by animateDpAsState(if (expanded) 24.dp else 32.dp, label = "cornerRadius")
    val cardColor by animateColorAsState(
        if (expanded) MaterialTheme.colorScheme.surface else MaterialTheme.colorScheme.primaryContainer,
        label = "cardColor"
    )
    val buttonColor = animateColorAsState(
        if (expanded) MaterialTheme.colorScheme.primary else Color.Transparent,
        label = "buttonColor"
    )
    // animateContentSize comes before the size modifier chosen below, so switching between
    // wrapContentSize and fillMaxWidth animates the width instead of jumping.
    val animatedModifier = modifier.animateContentSize()
    Card(
        modifier = if (expanded) animatedModifier.fillMaxWidth() else animatedModifier.wrapContentSize(),
        shape = RoundedCornerShape(cornerRadius),
        colors = CardDefaults.cardColors(containerColor = cardColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        // AddPoiMenuCardContent returns a lambda that needs the Card's column scope as its
        // receiver, which is why it is invoked with this.
        AddPoiMenuCardContent(contentPadding, onClick, expanded, buttonColor).invoke(this)
    }
}

/**
 * Bottom bar with the attribution toggle and info button at the start and the location button at
 * the end. SpaceBetween pushes them apart and both are aligned on their bottom edges. The
 * attribution card grows from the start edge while fading in, and shrinks back towards that edge
 * while fading out.
 */
@Composable
fun AttributionControls(
    modifier: Modifier,
    showAttribution: Boolean,
    locationStatus: LocationStatus,
    mapBackground: MapBackground,
    onInfoClick: () -> Unit,
    onLocationClick: () -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Bottom
    ) {
        // Box stacks its children, so the info button is drawn over the 48dp square that the
        // attribution card keeps free at its start, beside the text.
        Box(contentAlignment = Alignment.CenterStart) {
            androidx.compose.animation.AnimatedVisibility(
                visible = showAttribution,
                enter = expandHorizontally(expandFrom = Alignment.Start) + fadeIn(),
                exit = shrinkHorizontally(shrinkTowards = Alignment.Start) + fadeOut()
            ) {
                AttributionControlsContent(mapBackground).invoke(this)
            }
            FloatingActionButton(
                onClick = onInfoClick,
                modifier = Modifier.size(48.dp),
                shape = CircleShape,
                containerColor = MaterialTheme.colorScheme.primaryContainer
            ) {
                Icon(Icons.Default.Info, contentDescription = null)
            }
        }

        // The alpha pulses between 0.3 and 1 every 600ms each way, and the rotation restarts every
        // 1200ms. Both show only while the location is loading.
        val transition = rememberInfiniteTransition(label = "gps_loading_transition")
        val gpsAlpha by transition.animateFloat(
            initialValue = 0.3f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(600, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse
            ),
            label = "gps_alpha"
        )
        val gpsRotation by transition.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(1200, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = "gps_rotation"
        )
        FloatingActionButton(
            onClick = onLocationClick,
            modifier = Modifier.size(48.dp),
            shape = CircleShape,
            containerColor = MaterialTheme.colorScheme.primaryContainer
        ) {
            // The content description is the status enum's name, so accessibility services read
            // out the constant's name, such as LOADING.
            Icon(
                imageVector = Icons.Default.LocationOn,
                contentDescription = locationStatus.name,
                modifier = Modifier.graphicsLayer {
                    // The animated values are read inside the graphicsLayer block, so each frame
                    // updates only the layer, not the composition. For any status other than
                    // LOADING nothing is set here, so the icon stays fully opaque and upright.
                    if (locationStatus == LocationStatus.LOADING) {
                        alpha = gpsAlpha
                        rotationZ = gpsRotation
                    }
                }
            )
        }
    }
}

/**
 * Round 48dp button for one pending edit. A comment that exactly matches a quest's upload message
 * shows that quest's drawable. Any other non-blank comment shows the edit icon on
 * primaryContainer. A null or blank comment shows a white add icon on a fixed colour. Selection
 * turns the circle into a 12dp rounded square, raises tonal and shadow elevation from 0 and 3dp to
 * 4 and 6dp, and grows a quest icon from 24dp to 28dp.
 */
@Composable
fun EditCircleItem(
    edit: PendingOsmEdit,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // A comment made only of spaces counts as none, so it gets the add icon and the fixed colour,
    // just like a null one.
    val hasComment = !edit.uploadComment.isNullOrBlank()
    // Icon of the quest whose upload message matches this edit's comment, if any
    val iconRes = edit.uploadComment
        ?.takeIf { it.isNotBlank() }
        ?.let { comment -> QuestRegistry.allQuests.firstOrNull { it.uploadMessage == comment } }
        ?.drawableRes
    val shape = if (isSelected) RoundedCornerShape(12.dp) else CircleShape
    val color = if (hasComment) {
        MaterialTheme.colorScheme.primaryContainer
    } else {
        Color(0xFF4CAF50)
    }
    Surface(
        onClick = onClick,
        modifier = Modifier.size(48.dp),
        shape = shape,
        color = color,
        tonalElevation = if (isSelected) 4.dp else 0.dp,
        shadowElevation = if (isSelected) 6.dp else 3.dp
    ) {
        Box(contentAlignment = Alignment.Center) {
            // A matched quest icon wins over the generic edit icon. iconRes can only be non-null
            // when the comment is non-blank, so the else branch covers just null or blank
            // comments.
            when {
                iconRes != null -> Icon(
                    painter = painterResource(iconRes),
                    contentDescription = edit.uploadComment,
                    modifier = Modifier.size(if (isSelected) 28.dp else 24.dp)
                )
                hasComment -> Icon(Icons.Default.Edit, contentDescription = edit.uploadComment)
                else -> Icon(Icons.Default.Add, contentDescription = null, tint = Color.White)
            }
        }
    }
}

/**
 * The offset lambdas return the full height, so the drawer enters from one height below its place
 * and leaves the same way. When visible turns false, the content leaves composition once the exit
 * animation ends.
 */
@Composable
fun PendingEditsDrawer(
    visible: Boolean,
    edits: List<PendingOsmEdit>,
    selectedEdit: PendingOsmEdit?,
    onEditClick: (PendingOsmEdit) -> Unit,
    onRevertClick: (PendingOsmEdit) -> Unit,
    modifier: Modifier
) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { it }),
        exit = slideOutVertically(targetOffsetY = { it })
    ) {
        // Note the argument order: onRevertClick is passed before onEditClick, the reverse of this
        // function's parameter order.
        PendingEditsDrawerContent(edits, selectedEdit, onRevertClick, onEditClick, 0)
    }
}

/**
 * Crosshair marking the centre of a 40dp canvas. It is drawn twice, first a 4dp white pass and
 * then a 2dp black pass on top, so the black arms carry a white outline.
 */
@Composable
fun PoiCrosshair(modifier: Modifier) {
    Canvas(modifier = modifier.size(40.dp)) {
        // Draws four arms around the center, leaving a gap of `gap` in the middle
        fun drawCrosshair(
            center: Offset,
            gap: Float,
            verticalLength: Float,
            horizontalLength: Float,
            color: Color,
            strokeWidth: Float
        ) {
            drawLine(
                color,
                Offset(center.x, center.y - gap),
                Offset(center.x, center.y - gap - verticalLength),
                strokeWidth
            )
            drawLine(
                color,
                Offset(center.x, center.y + gap),
                Offset(center.x, center.y + gap + verticalLength),
                strokeWidth
            )
            drawLine(
                color,
                Offset(center.x - gap, center.y),
                Offset(center.x - gap - horizontalLength, center.y),
                strokeWidth
            )
            drawLine(
                color,
                Offset(center.x + gap, center.y),
                Offset(center.x + gap + horizontalLength, center.y),
                strokeWidth
            )
        }

        // The gap and both stroke widths are converted from dp to pixels, so the crosshair scales
        // with screen density.
        val gap = 4.dp.toPx()
        // Each arm starts gap away from the centre and ends at the nearer edge. At density 1 the
        // canvas is 40px, so gap is 4px and armLength is 20 - 4 = 16px, spanning 4px to 20px from
        // the centre.
        val armLength = size.minDimension / 2f - gap
        drawCrosshair(center, gap, armLength, armLength, Color.White, 4.dp.toPx())
        drawCrosshair(center, gap, armLength, armLength, Color.Black, 2.dp.toPx())
    }
}

/**
 * Confirms reverting one pending edit and shows what it changed. The edit is placed among all
 * edits of the same node, matched by node id, and its tags are diffed against the previous edit
 * or, for the first edit, against the original tags. The title is the matching quest's
 * description, else the added text for the first edit of a node with a negative id, else the
 * edited-tags text. The node id appears under the title in small type.
 */
@Composable
fun RevertConfirmDialog(
    edit: PendingOsmEdit,
    allEdits: List<PendingOsmEdit>,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    val node = edit.editedNode
    // Filtering keeps the order of allEdits, so editIndex counts the earlier edits of this node.
    // Both values are remembered and recomputed only when their keys change.
    val nodeEdits = remember(edit, allEdits) {
        allEdits.filter { it.editedNode.id == node.id }
    }
    // indexOf uses equality, so among equal entries it finds the first. If edit is missing from
    // allEdits the result is -1: the diff then treats it like a first edit, while the title never
    // treats it as a creation.
    val editIndex = remember(edit, nodeEdits) { nodeEdits.indexOf(edit) }

    val questDescription = edit.uploadComment
        ?.takeIf { it.isNotBlank() }
        ?.let { comment -> QuestRegistry.allQuests.firstOrNull { it.uploadMessage == comment } }
        ?.description
    // New nodes have negative ids; the first edit of such a node is its creation
    val title = questDescription?.let { stringResource(it) }
        ?: if (node.id < 0L && editIndex == 0) {
            stringResource(R.string.added_poi)
        } else {
            stringResource(R.string.edited_poi_tags)
        }

    // Compares against the previous edit of the same node, or the original tags for the first one
    val changes = remember(nodeEdits, edit, editIndex) {
        // Example: for the third edit of a node (index 2), the baseline is index 1's tags. At
        // index 0 or -1 the baseline is originalTags. A null tag map on either side counts as
        // empty.
        val previousTags = if (editIndex > 0) {
            nodeEdits[editIndex - 1].editedNode.tags ?: emptyMap()
        } else {
            edit.originalTags ?: emptyMap()
        }
        val currentTags = node.tags ?: emptyMap()
        val result = mutableListOf<TagChange>()
        // Worked example: previous {a=1, b=2, d=5} and current {a=1, b=3, c=4}. This loop gives
        // Modified b from 2 to 3 and Added c, and the second loop gives Removed d. Tag a is
        // unchanged and skipped. Added and Modified entries follow current's iteration order, and
        // all Removed entries come after them.
        for ((key, value) in currentTags) {
            val oldValue = previousTags[key]
            if (oldValue == null) {
                result.add(TagChange.Added(key, value))
                continue
            }
            if (oldValue != value) {
                result.add(TagChange.Modified(key, oldValue, value))
            }
        }
        for ((key, value) in previousTags) {
            if (!currentTags.containsKey(key)) {
                result.add(TagChange.Removed(key, value))
            }
        }
        result
    }

    // Confirm only reports the choice through onConfirm. Tapping outside, pressing back and Cancel
    // all call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(stringResource(R.string.revert))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(android.R.string.cancel))
            }
        },
        title = {
            Column {
                Text(title)
                Text(
                    text = edit.editedNode.id.toString(),
                    style = MaterialTheme.typography.labelSmall
                )
            }
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // When the tags equal the baseline, the list is empty and the text area stays
                // blank.
                changes.forEach { TagChangeRow(it) }
            }
        }
    )
}

/**
 * Small 42dp circular button with a refresh icon and no content description. The whole action
 * lives in onClick.
 */
@Composable
fun RevertIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Surface(
        onClick = onClick,
        modifier = modifier.size(42.dp),
        shape = CircleShape,
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 6.dp,
        shadowElevation = 4.dp
    ) {
        Box(contentAlignment = Alignment.Center) {
            Icon(Icons.Default.Refresh, contentDescription = null)
        }
    }
}

/**
 * One diff row: a bold symbol in the kind's colour, then the label, on a background of that colour
 * at 10% alpha. Added shows key = value and Removed shows key = old value. Modified formats
 * tag_modification_was with the key, the new value and then the old value, with a null old value
 * becoming empty.
 */
@Composable
fun TagChangeRow(change: TagChange) {
    val (symbol, color, label) = when (change) {
        is TagChange.Added -> Triple("+", Color(0xFF2E7D32), change.key + " = " + change.value)
        is TagChange.Modified -> Triple(
            "~",
            Color(0xFFE65100),
            stringResource(R.string.tag_modification_was, change.key, change.newValue, change.oldValue.orEmpty())
        )
        is TagChange.Removed -> Triple("-", MaterialTheme.colorScheme.error, change.key + " = " + change.oldValue)
    }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(6.dp),
        color = color.copy(alpha = 0.1f)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = symbol, color = color, fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(8.dp))
            Text(text = label, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * expanded is fixed at true, so the menu shows whenever this is composed. The caller hides it by
 * no longer composing it, and onDismiss tells the caller to do so. The
 * download_data_in_current_view text appears on two items, and both call onDownload. Only the
 * second one depends on zoom.
 */
@Composable
fun TopMenu(
    modifier: Modifier,
    currentZoom: Double,
    showRevert: Boolean,
    showProxyStatus: Boolean,
    proxyStatus: ProxyIpStatus?,
    usingProxy: Boolean,
    onDismiss: () -> Unit,
    onDownload: () -> Unit,
    onRevert: () -> Unit,
    onShowViaProxy: () -> Unit,
    onAboutClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onProxyStatusClick: (() -> Unit)?
) {
    DropdownMenu(
        expanded = true,
        onDismissRequest = onDismiss,
        modifier = modifier
    ) {
        DropdownMenuItem(
            text = { Text(stringResource(id = R.string.download_data_in_current_view)) },
            onClick = onDownload,
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) }
        )

        // Revert is disabled unless showRevert is true. Its trailing slot exists only then. The
        // slot holds a proxy-status info button only when showProxyStatus is true and
        // onProxyStatusClick is not null, and stays empty otherwise.
        DropdownMenuItem(
            text = {
                Text(stringResource(id = R.string.revert))
            },
            onClick = onRevert,
            leadingIcon = { Icon(Icons.Default.Refresh, contentDescription = null) },
            trailingIcon = if (showRevert) {
                {
                    // The null check smart-casts onProxyStatusClick to a non-null lambda for
                    // IconButton. The icon's description is proxyStatus's toString, or none when
                    // proxyStatus is null.
                    if (showProxyStatus && onProxyStatusClick != null) {
                        IconButton(onClick = onProxyStatusClick) {
                            Icon(Icons.Default.Info, contentDescription = proxyStatus?.toString())
                        }
                    }
                }
            } else {
                null
            },
            enabled = showRevert
        )

        // At currentZoom 13.9 the item is greyed out and shows the hint. At exactly 14.0 it is
        // enabled and the hint is gone, because both checks use the same threshold.
        DropdownMenuItem(
            text = {
                Column {
                    Text(stringResource(id = R.string.download_data_in_current_view))
                    // The hint shows below zoom 14.0, where the item is disabled.
                    if (currentZoom < 14.0) {
                        Text(
                            text = stringResource(id = R.string.zoom_in_further_to_download),
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            },
            onClick = onDownload,
            leadingIcon = { Icon(Icons.Default.Place, contentDescription = null) },
            enabled = currentZoom >= 14.0
        )

        DropdownMenuItem(
            text = { Text(stringResource(id = R.string.about)) },
            onClick = onAboutClick,
            leadingIcon = { Icon(Icons.Default.Info, contentDescription = null) }
        )

        HorizontalDivider()
        DropdownMenuItem(
            text = { Text(stringResource(id = R.string.settings)) },
            onClick = onSettingsClick,
            leadingIcon = { Icon(Icons.Default.Settings, contentDescription = null) }
        )
    }
}

/**
 * Round menu toggle with a surface-coloured circle behind it. When open it shows a close icon,
 * tinted primary when highlighted and onSurface otherwise. When closed, TopMenuButtonContent draws
 * the icon from isLoading and isUploading.
 */
@Composable
fun TopMenuButton(
    modifier: Modifier,
    expanded: Boolean,
    highlighted: Boolean,
    badgeCount: Int,
    onClick: () -> Unit,
    isLoading: Boolean,
    isUploading: Boolean,
) {
    // The outer Box takes no modifier. The caller's modifier goes on the IconButton, and the Box
    // only gives the badge a corner to align to.
    Box {
        IconButton(
            onClick = onClick,
            modifier = modifier.background(MaterialTheme.colorScheme.surface, CircleShape)
        ) {
            // Closed, the menu icon shows a spinner while areas download or edits upload.
            if (expanded) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = null,
                    tint = if (highlighted) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurface
                    }
                )
            } else {
                TopMenuButtonContent(isLoading, isUploading)
            }
        }
        // A zero or negative count hides the badge. The badge is nudged 4dp right and 4dp up so it
        // overlaps the button's top-end corner.
        if (badgeCount > 0) {
            Badge(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = 4.dp, y = (-4).dp)
            ) {
                Text(badgeCount.toString())
            }
        }
    }
}
