package org.seldetec.patkek.ascomplete.ui.map

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

/**
 * Painter that fills its bounds with a translucent dark tint crossed by a
 * single diagonal stripe; tiled, it reads as a hatched overlay.
 */
internal class DiagonalStripePainter : Painter() {
    override val intrinsicSize: Size = Size(48f, 48f)
    override fun DrawScope.onDraw() {
        val fill = Color.DarkGray.copy(alpha = 0.3f)
        // Drawn first and covering the whole draw area, so the stripe paints over the tint.
        drawRect(fill)
        val stripe = Color.Gray.copy(alpha = 0.7f)
        // The stripe ends follow the actual draw size, while strokeWidth stays 4 pixels at any
        // size.
        val w = size.width
        val h = size.height
        // Diagonal stripe from bottom-left to top-right.
        drawLine(
            color = stripe,
            start = Offset(0f, h),
            end = Offset(w, 0f),
            strokeWidth = 4f
        )
    }
}
