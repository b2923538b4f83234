/*
 * Installs either tap or drag detection on the compass. Both map pointer positions to bearings
 * through the same geometry, in CompassTapCallback and CompassDragCallback, and report the result
 * through onAngleSelected.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest.quests

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class CompassGestureHandler(
    private val isEnabled: Boolean,
    private val mapBearing: Double,
    private val onAngleSelected: (Float) -> Unit,
    private val kind: Int,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // kind 0 selects by tap, and any other value selects by drag. When disabled, both
        // branches return at once.
        when (kind) {
            0 -> if (isEnabled) {
                // The callbacks receive this PointerInputScope, so they read the current size at
                // each event rather than a size captured at setup.
                detectTapGestures(
                    onTap = CompassTapCallback(
                        this,
                        mapBearing,
                        onAngleSelected,
                    )
                )
            }
            else -> if (isEnabled) {
                // Start, end and cancel do nothing because only the moving position matters. Each
                // drag step reports a new angle, and lifting the finger leaves the last one
                // selected.
                detectDragGestures(
                    onDragStart = {},
                    onDragEnd = {},
                    onDragCancel = {},
                    onDrag = CompassDragCallback(
                        this,
                        mapBearing,
                        onAngleSelected,
                    )
                )
            }
        }
    }
}
