/*
 * Packages the compass wheel picker's arguments into an object whose composable invoke passes them
 * unchanged to CompassWheelPicker, so the call can be stored and made later.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest.quests

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class CompassWheelPickerComposable(
    private val angle: Float?,
    private val mapBearing: Double,
    private val deviceBearing: Float?,
    private val isEnabled: Boolean,
    private val onAngleSelected: (Float) -> Unit,
    private val modifier: Modifier,
) {
    @Composable
    operator fun invoke() {
        CompassWheelPicker(
            angle = angle,
            mapBearing = mapBearing,
            deviceBearing = deviceBearing,
            isEnabled = isEnabled,
            onAngleSelected = onAngleSelected,
            modifier = modifier,
        )
    }
}
