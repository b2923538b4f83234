/*
 * Shows a pill-shaped card holding an info icon and a single text of map credits. The text is an
 * annotated string that holds three fixed credits, each wrapped in a URL link annotation so
 * tapping it opens its address. Plain connecting text sits between the credits. The MapBackground
 * given at construction may add one more credit, linked or not. The text is rebuilt on each
 * composition, so it always reflects the background's current attribution properties.
 */
package org.seldetec.patkek.ascomplete.ui.main.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.domain.map.MapBackground

/**
 * background supplies only the optional extra credit. attributionText decides whether that credit
 * appears, and attributionLink decides whether it is clickable.
 */
internal class AttributionControlsContent(
    private val background: MapBackground
) {

    @Composable
    fun invoke(scope: AnimatedVisibilityScope) {
        // The 24dp corner radius is half the 48dp height, so both ends of the card are fully
        // rounded.
        Card(
            modifier = Modifier.height(48.dp),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            Row(
                Modifier.fillMaxHeight(),
                Arrangement.Start,
                Alignment.CenterVertically
            ) {
                // The 48dp square matches the card height, which centres the icon in a
                // circle-sized slot at the rounded start.
                Box(
                    Modifier
                        .size(48.dp),
                    Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.Info,
                        contentDescription = stringResource(R.string.attribution_info),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
                Spacer(Modifier.width(6.dp))
                // The theme colours are read inside the builder, so the text must be built here
                // within the composable.
                val text = buildAnnotatedString {
                    // Each linked credit is wrapped in the same underlined primary-colour style,
                    // so links stand out from the plain text. The trailing space in the first
                    // credit falls inside its link span.
                    withLink(link = LinkAnnotation.Url(url = "https://openfreemap.org/")) {
                        withStyle(
                            SpanStyle(
                                color = MaterialTheme.colorScheme.primary,
                                textDecoration = TextDecoration.Underline
                            )
                        ) {
                            append("OpenFreeMap ")
                        }
                    }
                    withLink(
                        link = LinkAnnotation.Url(url = "https://www.openmaptiles.org/")
                    ) {
                        withStyle(
                            SpanStyle(
                                color = MaterialTheme.colorScheme.primary,
                                textDecoration = TextDecoration.Underline
                            )
                        ) {
                            append("© OpenMapTiles")
                        }
                    }
                    // This connecting phrase carries no link or style, so it takes the Text's
                    // onSurfaceVariant colour.
                    append(" Data from ")
                    withLink(
                        link = LinkAnnotation.Url(
                            url = "https://www.openstreetmap.org/copyright")
                    ) {
                        withStyle(
                            SpanStyle(
                                color = MaterialTheme.colorScheme.primary,
                                textDecoration = TextDecoration.Underline
                            )
                        ) {
                            append("OpenStreetMap")
                        }
                    }
                    // Extra attribution of the map background, linked only when it has a link
                    if (background.attributionText != null) {
                        // Copying into locals lets the null check on link smart-cast to a non-null
                        // String for LinkAnnotation.Url.
                        val link = background.attributionLink
                        val attrText = background.attributionText
                        // The leading space separates the extra credit from the previous one. For
                        // example, a text of "X" with a null link adds a plain " X", and with a
                        // link it adds an underlined, tappable " X".
                        if (link != null) {
                            withLink(link = LinkAnnotation.Url(url = link)) {
                                withStyle(
                                    SpanStyle(
                                        color = MaterialTheme.colorScheme.primary,
                                        textDecoration = TextDecoration.Underline
                                    )
                                ) {
                                    append(" $attrText")
                                }
                            }
                        } else {
                            append(" $attrText")
                        }
                    }
                }
                // widthIn caps the text at 240dp, and basicMarquee scrolls it sideways when the
                // credits are wider than that. The 16dp end padding keeps the text clear of the
                // card's rounded end.
                Text(
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .widthIn(max = 240.dp)
                        .basicMarquee(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyMedium,
                    text = text
                )
            }
        }
    }
}
