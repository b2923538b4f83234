/*
 * Paints the compass wheel onto a draw scope. It draws a translucent disc with a rim, tick marks
 * and N/E/S/W labels, then an inner disc, and then, when present, the selected angle as a number
 * and a pointer, plus a dot for the device bearing. Every angle is placed through the local
 * getOffset, which rotates by the map bearing. This makes the drawing the inverse of the tap and
 * drag callbacks, so a point the user touches is drawn back under the finger.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest.quests

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.roundToInt

class CompassDrawer(
    private val baseColor: Color,
    private val tickColor: Color,
    private val mapBearing: Double,
    private val accentColor: Color,
    private val measurer: TextMeasurer,
    private val textColor: Color,
    private val angle: Float?,
    private val deviceBearing: Float?,
    private val deviceColor: Color,
) {
    operator fun invoke(drawScope: DrawScope): Unit {
        with(drawScope) {
            val center = Offset(size.width / 2f, size.height / 2f)
            // Fits the wheel to the smaller side and leaves a 16dp margin inside the canvas.
            val radius = minOf(size.width, size.height) / 2f - 16.dp.toPx()

            // Map-Relative Compass
            // Дуга редактирования погружена в холст и компенсирует вращение базовой карты
            fun getOffset(ang: Double, rad: Float): Offset {
                // Subtracting the map bearing and then 90 puts bearing 0 at the top when the map
                // is unrotated. With a map bearing of 30, north becomes screen angle 240, which is
                // up and to the left, and bearing 30 lands straight up.
                val rot = (ang - mapBearing + 360.0) % 360.0
                val rRad = Math.toRadians(rot - 90.0)
                return Offset(center.x + rad * cos(rRad).toFloat(), center.y + rad * sin(rRad).toFloat())
            }

            drawCircle(baseColor.copy(alpha = 0.5f), radius, center)
            drawCircle(tickColor, radius, center, style = Stroke(width = 1.dp.toPx()))

            // Draws a tick every 15 degrees, which gives 24 ticks. The four at multiples of 90 are
            // longer, thicker and in the accent colour.
            for (i in 0 until 360 step 15) {
                val isMajor = i % 90 == 0
                val tickLength = if (isMajor) 14.dp.toPx() else 6.dp.toPx()
                val start = getOffset(i.toDouble(), radius - tickLength)
                val end = getOffset(i.toDouble(), radius)

                val tickColorCalc = if (isMajor) accentColor else tickColor
                val stroke = if (isMajor) 3.dp.toPx() else 1.5.dp.toPx()
                drawLine(tickColorCalc, start, end, stroke)
            }

            // Labels sit 28dp inside the rim and are centred on that point by subtracting half
            // their measured size. Only N uses the accent colour.
            listOf("N" to 0f, "E" to 90f, "S" to 180f, "W" to 270f).forEach { (label, lAngle) ->
                val pos = getOffset(lAngle.toDouble(), radius - 28.dp.toPx())
                val res = measurer.measure(
                    text = label,
                    style = androidx.compose.ui.text.TextStyle(
                        color = if (label == "N") accentColor else textColor,
                        fontSize = 14.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Black
                    )
                )
                drawText(res, topLeft = Offset(pos.x - res.size.width / 2f, pos.y - res.size.height / 2f))
            }

            // The inner disc is drawn after the ticks and labels, so it covers the centre and
            // gives the degree readout a plain background.
            drawCircle(baseColor, 35.dp.toPx(), center)

            val pointerLengthPx = 35.dp.toPx()

            // Nothing beyond the plain wheel is drawn while no angle is selected.
            angle?.let { activeAngle ->
                val res = measurer.measure(
                    "${activeAngle.roundToInt()}°",
                    style = androidx.compose.ui.text.TextStyle(accentColor, 18.sp, androidx.compose.ui.text.font.FontWeight.Bold)
                )
                drawText(res, topLeft = Offset(center.x - res.size.width / 2f, center.y - res.size.height / 2f))

                // Направление знака (указатель должен выходить наружу со стороны выбранного направления)
                val triTip = getOffset(activeAngle.toDouble(), radius - 4.dp.toPx())
                // The pointer's base corners lie 15 degrees either side of the selected angle, at
                // 37dp from the centre. That is just outside the 35dp inner disc, so the triangle
                // spans from the disc out to 4dp inside the rim.
                val triLeft = getOffset(activeAngle.toDouble() - 15.0, pointerLengthPx + 2.dp.toPx())
                val triRight = getOffset(activeAngle.toDouble() + 15.0, pointerLengthPx + 2.dp.toPx())
                val p = Path().apply {
                    moveTo(triTip.x, triTip.y)
                    lineTo(triLeft.x, triLeft.y)
                    lineTo(triRight.x, triRight.y)
                    close()
                }
                drawPath(p, accentColor.copy(alpha = 0.9f), style = Fill)
            }

            // The device heading is drawn as a 5dp dot 2dp inside the rim. It goes through the
            // same map rotation as the selected angle, so both are on one scale.
            deviceBearing?.let { devBrg ->
                val devPos = getOffset(devBrg.toDouble(), radius - 2.dp.toPx())
                drawCircle(deviceColor, 5.dp.toPx(), devPos)
            }
        }
    }
}
