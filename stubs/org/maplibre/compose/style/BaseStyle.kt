// Stand-in for maplibre-compose: the real map renders with MapLibre Native, which cannot run on the JVM.
package org.maplibre.compose.style

import androidx.compose.ui.graphics.Color

/** The base map style. The stand-in loads nothing: it only paints a background derived from it. */
sealed interface BaseStyle {
    /** A style loaded from [uri]. */
    data class Uri(val uri: String) : BaseStyle
}

/** A light colour fixed per style, so maps with different styles look different. */
internal fun BaseStyle.backgroundColor(): Color = when (this) {
    is BaseStyle.Uri -> Color.hsl(
        hue = Math.floorMod(uri.hashCode(), 360).toFloat(),
        saturation = 0.35f,
        lightness = 0.85f,
    )
}
