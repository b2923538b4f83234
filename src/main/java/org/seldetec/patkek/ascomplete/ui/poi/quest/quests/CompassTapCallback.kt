/*
 * Converts a tap on the compass into a bearing, using the same centre-relative math as the drag
 * callback. It consumes nothing itself.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest.quests

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

class CompassTapCallback(
    private val scope: PointerInputScope,
    private val mapBearing: Double,
    private val onAngleSelected: (Float) -> Unit,
) : (Offset) -> Unit {
    override operator fun invoke(offset: Offset): Unit {
        val cx = scope.size.width / 2f
        val cy = scope.size.height / 2f
        val dx = offset.x - cx
        val dy = offset.y - cy

        // A tap at the exact centre has no direction, so it is ignored.
        if (dx == 0f && dy == 0f) return

        val startOffset = 90.0
        val angleRad = Math.atan2(dy.toDouble(), dx.toDouble()) // Радианы
        var rawAngle = Math.toDegrees(angleRad) // Градусы

        // A tap straight right of the centre gives atan2 of 0, then 90 (east). With a map bearing
        // of 30, the final bearing is 120.
        rawAngle = (rawAngle + startOffset + 360.0) % 360.0
        rawAngle = (rawAngle + mapBearing + 360.0) % 360.0

        onAngleSelected(rawAngle.toFloat())
    }
}
