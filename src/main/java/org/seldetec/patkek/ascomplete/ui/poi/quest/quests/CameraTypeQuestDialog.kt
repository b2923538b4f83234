/*
 * Builds the Compose dialogs that answer three camera questions by rewriting a point's tag list,
 * plus a compass wheel picker and a parser for direction values. Each dialog copies the incoming
 * tags, removes every tag under its one key, appends the chosen value and hands the new list to
 * onConfirm with that quest's upload message. The direction dialog keeps the picked angle and
 * typed text in saveable state and reads a live device bearing from the rotation vector sensor.
 * The sensor listener is registered when the dialog enters composition and unregistered on
 * dispose. The wheel draws through a drawer object and takes taps and drags through pointer
 * handlers that are rebuilt when the enabled flag or the map bearing changes.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest.quests

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp

import java.util.ArrayList

import kotlin.math.roundToInt

import kotlinx.coroutines.delay

import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.domain.osm.PoiTag
import org.seldetec.patkek.ascomplete.domain.quest.quests.CameraDirectionQuest
import org.seldetec.patkek.ascomplete.domain.quest.quests.CameraMountQuest
import org.seldetec.patkek.ascomplete.domain.quest.quests.CameraTypeQuest
import org.seldetec.patkek.ascomplete.ui.poi.quest.components.BottomQuestDialog
import org.seldetec.patkek.ascomplete.ui.poi.quest.components.GridOptionQuestDialog
import org.seldetec.patkek.ascomplete.ui.poi.quest.components.GridTypeOption

@Composable
fun CameraDirectionQuestDialog(
    tags: List<PoiTag>,
    mapBearing: Double,
    onDismiss: () -> Unit,
    onConfirm: (List<PoiTag>, String) -> Unit
) {
    // Typed text and the chosen angle use rememberSaveable, so they survive configuration changes.
    val angleState = rememberSaveable { mutableStateOf<Float?>(null) }
    val text = rememberSaveable { mutableStateOf("") }

    val context = LocalContext.current
    // The sensor value is not saved. It is null until the rotation vector sensor reports.
    val deviceBearing = remember { mutableStateOf<Float?>(null) }

    // The Unit key registers the sensor once while the dialog is in composition.
    DisposableEffect(Unit) {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        val listener = DeviceBearingListener(deviceBearing)
        // Without the sensor nothing is registered and the wheel shows no device dot.
        if (rotationSensor != null) {
            sensorManager.registerListener(listener, rotationSensor, SensorManager.SENSOR_DELAY_UI)
        }
        onDispose { sensorManager.unregisterListener(listener) }
    }

    // The angle is read once per composition and is a key of the remembered confirm lambda, so the
    // lambda is rebuilt with the current pick instead of keeping the angle from its first
    // composition.
    val angle = angleState.value

    BottomQuestDialog(
        title = stringResource(id = R.string.camera_direction_title),
        onDismiss = onDismiss,
        onConfirm = remember(tags, onConfirm, angle) {
            {
                // Every existing direction tag is dropped first so exactly one remains. The angle
                // is stored in whole degrees, 0..359.
                angle?.let { chosen ->
                    val newTags = ArrayList(tags)
                    newTags.removeAll { it.key == "camera:direction" }
                    // Rounding can reach 360, which the modulo folds back. For example, 359.6
                    // rounds to 360 and is stored as "0".
                    newTags.add(PoiTag("camera:direction", (chosen.roundToInt() % 360).toString()))
                    onConfirm(newTags, CameraDirectionQuest.uploadMessage)
                }
            }
        },
        showButtons = angle != null
    ) {
        // Both the state holders and their current values are passed, so the content can write the
        // angle and text and still see this composition's snapshot.
        CameraDirectionOptionsContent(angleState, text, angle, mapBearing, deviceBearing.value)()
    }
}

@Composable
fun CameraMountQuestDialog(
    tags: List<PoiTag>,
    onDismiss: () -> Unit,
    onConfirm: (List<PoiTag>, String) -> Unit
) {
    // This is null when the tag is absent, and only the first match counts if the list holds
    // duplicates.
    val currentValue = tags.firstOrNull { it.key == "camera:mount" }?.value
    // remember has no keys, so the option list is built once for the life of this composable in
    // composition.
    val options = remember {
        listOf(
            GridTypeOption("pole", R.string.camera_direction_pole, R.string.camera_direction_global_pole, R.drawable.img_camera_mount_pole, true),
            GridTypeOption("wall", R.string.camera_direction_wall, R.string.camera_direction_global_wall, R.drawable.img_camera_mount_wall, true),
            GridTypeOption("ceiling", R.string.camera_direction_ceiling, R.string.camera_direction_global_ceiling, R.drawable.img_camera_mount_ceiling, true),
            GridTypeOption("street_lamp", R.string.camera_direction_street_lamp, R.string.camera_direction_global_street_lamp, R.drawable.img_camera_mount_street_lamp, true),
            GridTypeOption("building", R.string.camera_direction_building, R.string.camera_direction_global_building, R.drawable.img_camera_mount_building, true),
            GridTypeOption("traffic_signals", R.string.camera_direction_traffic_signals, R.string.camera_direction_global_traffic_signals, R.drawable.img_camera_mount_traffic_signal, true),
            GridTypeOption("roof", R.string.camera_direction_roof, R.string.camera_direction_global_roof, R.drawable.img_camera_mount_roof, true)
        )
    }

    GridOptionQuestDialog(
        title = stringResource(id = R.string.camera_mount_title),
        currentValue = currentValue,
        options = options,
        onDismiss = onDismiss,
        onConfirm = remember(tags, onConfirm) {
            { selectedValue ->
                val newTags = ArrayList(tags)
                // Removing before adding leaves exactly one mount tag even if the input held
                // several. ArrayList(tags) copies the list, so the caller's list is not changed.
                newTags.removeAll { it.key == "camera:mount" }
                newTags.add(PoiTag("camera:mount", selectedValue))
                onConfirm(newTags, CameraMountQuest.uploadMessage)
            }
        }
    )
}

@Composable
fun CameraTypeQuestDialog(
    tags: List<PoiTag>,
    onDismiss: () -> Unit,
    onConfirm: (List<PoiTag>, String) -> Unit
) {
    // As with the mount dialog, this is null when the tag is missing, and only the first duplicate
    // is used.
    val currentValue = tags.firstOrNull { it.key == "camera:type" }?.value
    val options = remember {
        listOf(
            GridTypeOption("fixed", R.string.camera_type_fixed, R.string.camera_type_global_fixed, R.drawable.ic_fixed, false),
            GridTypeOption("panning", R.string.camera_type_panning, R.string.camera_type_global_panning, R.drawable.ic_panning, false),
            GridTypeOption("dome", R.string.camera_type_dome, R.string.camera_type_global_dome, R.drawable.ic_dome, false),
            GridTypeOption("panorama", R.string.camera_type_panorama, R.string.camera_type_global_panorama, R.drawable.ic_panorama, false),
            GridTypeOption("panorama_with_ptz", R.string.camera_type_panorama_ptz, R.string.camera_type_global_panorama_ptz, R.drawable.ic_panorama_ptz, false),
            GridTypeOption("doorbell", R.string.camera_type_doorbell, R.string.camera_type_global_doorbell, R.drawable.ic_doorbell, false)
        )
    }

    GridOptionQuestDialog(
        title = stringResource(id = R.string.camera_type_title),
        currentValue = currentValue,
        options = options,
        onDismiss = onDismiss,
        onConfirm = remember(tags, onConfirm) {
            { selectedValue ->
                val newTags = ArrayList(tags)
                // This applies the same replace-by-key step to the type tag: drop every
                // camera:type entry, then append the selection.
                newTags.removeAll { it.key == "camera:type" }
                newTags.add(PoiTag("camera:type", selectedValue))
                onConfirm(newTags, CameraTypeQuest.uploadMessage)
            }
        }
    )
}

/**
 * A compass wheel that turns with the map, so its north points where north lies on the map rotated
 * by mapBearing. angle is marked by a pointer and read out in the centre, deviceBearing (when
 * known) by a dot. Taps and drags select a compass bearing only while enabled; a press on the
 * disabled wheel shows a hint instead.
 */
@Composable
fun CompassWheelPicker(
    angle: Float?,
    mapBearing: Double,
    deviceBearing: Float?,
    isEnabled: Boolean,
    onAngleSelected: (Float) -> Unit,
    modifier: Modifier
) {
    val measurer = rememberTextMeasurer()
    // This flag is shared with the enabled-pointer handler, which receives it in the Canvas
    // modifier below, and it drives the fading hint.
    val showWarning = remember { mutableStateOf(false) }
    // The hint hides itself after two seconds, so the next press can raise it again.
    LaunchedEffect(showWarning.value) {
        // Setting the flag to false restarts this effect with false, and that pass does nothing,
        // so no loop forms.
        if (showWarning.value) {
            delay(2000)
            showWarning.value = false
        }
    }

    // The drawer is rebuilt on every recomposition, so each frame uses the current angle, bearings
    // and theme colours. The Canvas block calls it on its draw scope.
    val drawer = CompassDrawer(
        baseColor = MaterialTheme.colorScheme.surfaceVariant,
        tickColor = MaterialTheme.colorScheme.outlineVariant,
        mapBearing = mapBearing,
        accentColor = MaterialTheme.colorScheme.primary,
        measurer = measurer,
        textColor = MaterialTheme.colorScheme.onSurface,
        angle = angle,
        deviceBearing = deviceBearing,
        deviceColor = MaterialTheme.colorScheme.tertiary,
    )

    Box(modifier = modifier.size(260.dp), contentAlignment = Alignment.Center) {
        // Each pointerInput key set restarts its gesture coroutine when isEnabled or mapBearing
        // changes. Without that, the handlers would keep the values they were created with. The
        // two gesture handlers differ only in their last argument.
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(isEnabled, CompassEnabledPointerHandler(isEnabled, showWarning))
                .pointerInput(isEnabled, mapBearing, CompassGestureHandler(isEnabled, mapBearing, onAngleSelected, 0))
                .pointerInput(isEnabled, mapBearing, CompassGestureHandler(isEnabled, mapBearing, onAngleSelected, 1))
        ) { drawer(this) }

        // The hint sits centred over the wheel because the Box aligns its children to the centre.
        AnimatedVisibility(visible = showWarning.value, enter = fadeIn(), exit = fadeOut()) {
            Text(
                text = stringResource(R.string.compass_expand_to_use),
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.inverseSurface, MaterialTheme.shapes.small)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                color = MaterialTheme.colorScheme.inverseOnSurface,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * Numeric input is read as whole degrees and folded into 0 until 360. Sixteen-point compass names
 * map to multiples of 22.5. Anything else, including decimals such as "45.5" or an empty string,
 * gives null.
 */
fun parseDirectionToDegrees(value: String): Float? {
    // Trimming and uppercasing let inputs such as " ne " match "NE".
    val clean = value.trim().uppercase()
    // Kotlin's % keeps the dividend's sign, so 360 is added before the second modulo. For example,
    // -90 becomes -90, then 270, then 270, and 450 becomes 90, then 450, then 90.
    clean.toIntOrNull()?.let { num ->
        return ((num % 360) + 360).toFloat() % 360f
    }

    return when (clean) {
        "N" -> 0f
        "NNE" -> 22.5f
        "NE" -> 45f
        "ENE" -> 67.5f
        "E" -> 90f
        "ESE" -> 112.5f
        "SE" -> 135f
        "SSE" -> 157.5f
        "S" -> 180f
        "SSW" -> 202.5f
        "SW" -> 225f
        "WSW" -> 247.5f
        "W" -> 270f
        "WNW" -> 292.5f
        "NW" -> 315f
        "NNW" -> 337.5f
        else -> null
    }
}
