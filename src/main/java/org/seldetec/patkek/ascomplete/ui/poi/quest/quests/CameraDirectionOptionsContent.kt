/*
 * Renders three linked ways to set a direction: a text field, the compass wheel and four cardinal
 * chips. Every input writes both angleState and text so they stay in step, and the clear button
 * sets the angle to null and the text to empty. The wheel sets the text to the rounded whole
 * number while angleState keeps the exact float, so 44.6 shows as "45". The wheel and chips read
 * the separate angle value rather than angleState, so they show a change only once the caller
 * passes the new angleState value back in as angle.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest.quests

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.ui.poi.quest.components.LocalQuestDialogExpanded
import kotlin.math.roundToInt

class CameraDirectionOptionsContent(
    private val angleState: MutableState<Float?>,
    private val text: MutableState<String>,
    private val angle: Float?,
    private val mapBearing: Double,
    private val deviceBearing: Float?,
) {
    @Composable
    operator fun invoke() {
        // Read from the composition local, so the wheel accepts input only while the quest dialog
        // is expanded and follows that state on recomposition.
        val isDialogExpanded = LocalQuestDialogExpanded.current

        // The text is stored exactly as typed, while angleState gets whatever the parser returns,
        // so the field can show a label such as "NE" while the angle holds a number.
        OutlinedTextField(
            value = text.value,
            onValueChange = { newText ->
                // Degrees are folded into 0..360 and compass labels such as "NE" are accepted.
                angleState.value = parseDirectionToDegrees(newText)
                text.value = newText
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.prompt_direction)) },
            trailingIcon = {
                IconButton(
                    onClick = {
                        angleState.value = null
                        text.value = ""
                    },
                    content = { Icon(Icons.Default.Clear, "") },
                )
            },
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
        )

        Spacer(Modifier.height(24.dp))

        // Compass Wheel
        CompassWheelPicker(
            angle = angle,
            mapBearing = mapBearing,
            deviceBearing = deviceBearing,
            isEnabled = isDialogExpanded,
            modifier = Modifier.padding(vertical = 8.dp),
            onAngleSelected = { newAngle ->
                angleState.value = newAngle
                text.value = newAngle.roundToInt().toString()
            },
        )

        Spacer(Modifier.height(24.dp))

        // Cardinal Flick Targets
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // A chip shows as selected when the current angle rounds to its value, so 0.4 selects
            // N but 359.6 rounds to 360 and selects none. Tapping a chip writes the exact cardinal
            // value to both the angle and the text.
            listOf("N" to 0, "E" to 90, "S" to 180, "W" to 270).forEach { (label, cardinalAngle) ->
                FilterChip(
                    selected = angle != null && angle.roundToInt() == cardinalAngle,
                    onClick = {
                        angleState.value = cardinalAngle.toFloat()
                        text.value = cardinalAngle.toString()
                    },
                    label = { Text(label) },
                    shape = RoundedCornerShape(12.dp),
                )
            }
        }
    }
}
