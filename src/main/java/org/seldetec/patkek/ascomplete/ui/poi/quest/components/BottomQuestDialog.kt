package org.seldetec.patkek.ascomplete.ui.poi.quest.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Tells the dialog content whether the dialog has been expanded past its threshold.
 */
val LocalQuestDialogExpanded = staticCompositionLocalOf { false }

/**
 * A bottom sheet dialog for quests.
 *
 * This component is responsible for laying out the overall dialog structure, such as the
 * dismissing background, the content card, and the action buttons. It delegates complex behavior
 * like gestures and scrolling to smaller, more focused components.
 *
 * @param title The title of the quest.
 * @param onDismiss Called when the dialog should be dismissed.
 * @param onConfirm Called when the confirm button is pressed.
 * @param showButtons Whether the confirm button is shown.
 * @param maxHeightFraction The initial maximum height of the dialog as a fraction of the available height.
 * @param expandThreshold The fraction of the remaining drag distance to trigger an expansion.
 * @param extraHeightFraction The maximum fraction of the available height the dialog can expand to.
 * @param content The quest content shown below the title.
 */
@Composable
fun BottomQuestDialog(
    title: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    showButtons: Boolean = true,
    maxHeightFraction: Float = 0.5f,
    expandThreshold: Float = 0.6f,
    extraHeightFraction: Float = 0.95f,
    content: @Composable () -> Unit
) {
    // Default DialogProperties also route the back press and outside taps to onDismiss, the same
    // callback as the background tap and Minimize.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties()
    ) {
        // Full-screen background with dismiss on tap
        Box(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .imePadding()
                .pointerInput(Unit) { detectTapGestures { onDismiss() } },
            contentAlignment = Alignment.BottomCenter
        ) {
            val density = LocalDensity.current
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth(0.98f)
                    .padding(bottom = 12.dp)
            ) {
                // Uses the measured height only when the parent bounds it. Otherwise it falls back
                // to Dp.Infinity.
                val rawMaxHeightDp = if (constraints.hasBoundedHeight) maxHeight else Dp.Infinity
                val maxExpandHeightPx = with(density) { rawMaxHeightDp.toPx() }
                // Example: 1000px available gives 500px at the default 0.5 fraction.
                val initialHeightPx = maxExpandHeightPx * maxHeightFraction
                // Example: 1000px available gives a 950px cap. Extra height can then range over
                // 0..450px.
                val maxExtraHeightPx = maxExpandHeightPx * extraHeightFraction

                // Shared by the nested scroll connection and the drag handler. Both keep it within
                // 0..(maxExtraHeightPx - initialHeightPx).
                val extraHeightPx = remember { mutableFloatStateOf(0f) }
                val scrollState = rememberScrollState()
                // Counts as expanded when there is no room to grow (extraHeightFraction <=
                // maxHeightFraction). It also counts once the extra height reaches the threshold
                // share of the room, e.g. 450px * 0.6 = 270px.
                val isExpanded = (maxExtraHeightPx - initialHeightPx) <= 0f ||
                        extraHeightPx.floatValue >= (maxExtraHeightPx - initialHeightPx) * expandThreshold

                // Rebuilt when the height limits change. The extra height state itself is kept
                // across rebuilds.
                val nestedScrollConnection = remember(initialHeightPx, maxExtraHeightPx) {
                    NestedExpandConnection(
                        scrollState = scrollState,
                        maxExpandHeightPx = maxExtraHeightPx,
                        initialHeightPx = initialHeightPx,
                        extraHeightPx = extraHeightPx
                    )
                }

                // Caps the card at its initial height plus the extra height, so shorter content
                // keeps its own size.
                Card(
                    modifier = Modifier
                        .fillMaxWidth(1f)
                        .heightIn(max = with(density) { (initialHeightPx + extraHeightPx.floatValue).toDp() })
                        .nestedScroll(nestedScrollConnection)
                        .pointerInput(initialHeightPx, maxExtraHeightPx) {
                            // Lets drags on the card itself resize it, not just scrolls coming
                            // from the content. Rebuilt with the height limits, like the
                            // connection above.
                            ExtraHeightDragHandler(
                                maxExpandHeightPx = maxExtraHeightPx,
                                initialHeightPx = initialHeightPx,
                                extraHeightPx = extraHeightPx
                            ).invoke(this)
                        }
                        .pointerInput(Unit) { TapConsumeHandler(this) },
                    shape = MaterialTheme.shapes.extraLarge,
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                ) {
                    // Scrollable content area occupying main column; reserve space for the confirm container
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .verticalScroll(scrollState)
                                .padding(horizontal = 24.dp)
                                .padding(bottom = 88.dp), // ensure content never goes under the confirm button
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = title,
                                modifier = Modifier.padding(vertical = 24.dp),
                                style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold),
                                textAlign = TextAlign.Center
                            )
                            // A static local, so a change of isExpanded recomposes the whole
                            // content lambda rather than only its readers.
                            CompositionLocalProvider(LocalQuestDialogExpanded provides isExpanded) {
                                content()
                            }
                        }

                        // Subtle fading gradient to hint there's more content below
                        if (scrollState.canScrollForward) {
                            // Drawn only while the column can still scroll down. It disappears
                            // once the end is reached.
                            Box(
                                modifier = Modifier
                                    .align(Alignment.BottomCenter)
                                    .fillMaxWidth(1f)
                                    .height(100.dp)
                                    .background(
                                        brush = Brush.verticalGradient(
                                            colors = listOf(
                                                Color.Transparent,
                                                MaterialTheme.colorScheme.surface.copy(alpha = 0.35f)
                                            )
                                        )
                                    )
                            )
                        }

                        // Confirm + Minimize buttons as floating action container
                        Surface(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(16.dp),
                            shape = RoundedCornerShape(16.dp),
                            color = MaterialTheme.colorScheme.surface.copy(alpha = 0.95f),
                            tonalElevation = 6.dp,
                            shadowElevation = 6.dp
                        ) {
                            Row(
                                modifier = Modifier.padding(8.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // Minimize calls the same onDismiss as a tap outside the card.
                                OutlinedButton(onClick = onDismiss) {
                                    Text("Minimize")
                                }
                                // Only Confirm depends on showButtons. Minimize is always shown.
                                if (showButtons) {
                                    Button(onClick = onConfirm) {
                                        Text("Confirm")
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
