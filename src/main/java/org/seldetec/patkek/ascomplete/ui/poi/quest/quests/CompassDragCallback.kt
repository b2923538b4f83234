/*
 * Turns each drag movement on the compass into a bearing. The pointer's position relative to the
 * centre of the input area becomes an angle measured clockwise from the top, which is then shifted
 * by the map bearing. Each change is consumed.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest.quests

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

class CompassDragCallback(
    private val scope: PointerInputScope,
    private val mapBearing: Double,
    private val onAngleSelected: (Float) -> Unit,
) : (PointerInputChange, Offset) -> Unit {
    override operator fun invoke(change: PointerInputChange, offset: Offset): Unit {
        change.consume()
        val pos = change.position
        val cx = scope.size.width / 2f
        val cy = scope.size.height / 2f
        val dx = pos.x - cx
        val dy = pos.y - cy

        // At the exact centre the direction is undefined, so no angle is reported.
        if (dx == 0f && dy == 0f) return

        val startOffset = 90.0
        val angleRad = Math.atan2(dy.toDouble(), dx.toDouble())
        var rawAngle = Math.toDegrees(angleRad)

        // Because screen y grows downward, atan2 measures clockwise from the right. Adding 90
        // moves zero to the top: a point straight above the centre gives -90, which becomes 0.
        rawAngle = (rawAngle + startOffset + 360.0) % 360.0
        rawAngle = (rawAngle + mapBearing + 360.0) % 360.0
        onAngleSelected(rawAngle.toFloat())
    }
}
