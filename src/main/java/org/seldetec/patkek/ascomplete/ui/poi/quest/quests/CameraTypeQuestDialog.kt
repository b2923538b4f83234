package org.seldetec.patkek.ascomplete.ui.poi.quest.quests

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.util.ArrayList

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

import kotlinx.coroutines.awaitCancellation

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
    direction: Double,
    onDismiss: () -> Unit,
    onConfirm: (List<PoiTag>, String) -> Unit
) {
    // Typed text and keyboard state use rememberSaveable, so they survive configuration changes.
    var inputValue by rememberSaveable { mutableStateOf("") }
    var isKeyboardOpen by rememberSaveable { mutableStateOf(false) }

    // БЛОК СЕНСОРА + ЗАЩИТА ОТ ТРЯСКИ
    val context = LocalContext.current
    // The sensor value is not saved. It is null until both sensors report again.
    var currentSensorAzimuth by remember { mutableStateOf<Float?>(null) }

    // The Unit key registers the sensors once while the dialog is in composition.
    DisposableEffect(Unit) {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY)
        val magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)

        val gravityValues = FloatArray(3)
        val magneticValues = FloatArray(3)

        val hasGravity = mutableStateOf(false)
        val hasMagnetic = mutableStateOf(false)

        var lastSentTime = 0L // Таймер для защиты

        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                if (event.sensor.type == Sensor.TYPE_GRAVITY) {
                    // Gravity and magnetic values arrive in separate events, so the latest of each
                    // is kept here until both exist.
                    System.arraycopy(event.values, 0, gravityValues, 0, 3)
                    hasGravity.value = true
                } else if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                    System.arraycopy(event.values, 0, magneticValues, 0, 3)
                    hasMagnetic.value = true
                }

                // No azimuth is computed until both sensors have reported at least once.
                if (hasGravity.value && hasMagnetic.value) {
                    val currentTime = System.currentTimeMillis()

                    // Readings are throttled to at most one per 60 ms. lastSentTime moves only
                    // when a matrix was produced, so a failed computation is retried on the very
                    // next event.
                    if (currentTime - lastSentTime > 60) { // Пропускаем данные не чаще раза в 60 мс
                        var R = FloatArray(9)
                        var I = FloatArray(9)

                        // getRotationMatrix returns false when no matrix can be derived from the
                        // two vectors. In that case the previous azimuth is kept.
                        if (SensorManager.getRotationMatrix(R, I, gravityValues, magneticValues)) {
                            val orientation = FloatArray(3)
                            SensorManager.getOrientation(R, orientation)
                            currentSensorAzimuth = Math.toDegrees(orientation[0].toDouble()).toFloat()

                            lastSentTime = currentTime // Обновляем время
                        }
                    }
                }
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }

        // Both sensors are required. If either is absent, nothing is registered and the azimuth
        // stays null, so the field is never auto-filled.
        if (gravitySensor != null && magneticSensor != null) {
            sensorManager.registerListener(listener, gravitySensor, SensorManager.SENSOR_DELAY_GAME)
            sensorManager.registerListener(listener, magneticSensor, SensorManager.SENSOR_DELAY_GAME)
        }

        // Unregistering the listener alone detaches it from both sensors.
        onDispose { sensorManager.unregisterListener(listener) }
    }

    val azimuth = currentSensorAzimuth

    // ИНВЕРТИРУЕМ МАГНИТНЫЙ КОМПАС
    LaunchedEffect(azimuth, isKeyboardOpen) {
        // The sensor only overwrites the field while the keyboard is closed, so text the user is
        // typing is never replaced by compass readings.
        if (!isKeyboardOpen && azimuth != null) {
            // getOrientation yields an azimuth in -180..180, so subtracting from 360 and taking
            // the remainder maps it into 0..360 while mirroring the heading. For example, -90
            // becomes 450 % 360 = 90, and 90 becomes 270.
            val invertedDirection = (360 - azimuth) % 360
            val closest = CompassDirection.entries.minByOrNull { abs(invertedDirection - it.degrees) }
            if (closest != null) inputValue = closest.shortLabel
        }
    }
    // КОНЕЦ СЕНСОРНОГО БЛОКА

    val parsedDegrees = remember(inputValue) { parseDirectionToDegrees(inputValue) }

    BottomQuestDialog(
        title = stringResource(id = R.string.camera_direction_title),
        onDismiss = onDismiss,
        onConfirm = remember(tags, onConfirm) {
            {
                // Every existing direction tag is dropped first so exactly one remains. The value
                // is trimmed and uppercased, so " ne " is stored as "NE".
                val newTags = ArrayList(tags)
                newTags.removeAll { it.key == "direction" }
                newTags.add(PoiTag("direction", inputValue.trim().uppercase()))
                onConfirm(newTags, CameraDirectionQuest.uploadMessage)
            }
        },
        topSpacerWeight = 0.4f
    ) {
        cameraDirectionContent(
            isKeyboardOpen = isKeyboardOpen,
            inputValue = inputValue,
            parsedDegrees = parsedDegrees,
            originalDirection = direction,
            currentAzimuth = azimuth,
        )
    }
}

@Composable
fun CameraMountQuestDialog(
    tags: List<PoiTag>,
    onDismiss: () -> Unit,
    onConfirm: (List<PoiTag>, String) -> Unit
) {
    // This is the first camera:mount value, or null when the tag is absent.
    val currentValue = tags.firstOrNull { it.key == "camera:mount" }?.value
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
                // Every earlier camera:mount tag is removed so the result holds exactly one.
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
    // This is the first camera:type value, or null when the tag is absent.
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
                // Every earlier camera:type tag is removed so the result holds exactly one.
                newTags.removeAll { it.key == "camera:type" }
                newTags.add(PoiTag("camera:type", selectedValue))
                onConfirm(newTags, CameraTypeQuest.uploadMessage)
            }
        }
    )
}

/**
 * The needle shows wheel, or direction when wheel is null. arrow, if set, is drawn as a dot.
 * Gestures are handled only while enabled.
 */
@Composable
fun CompassWheelPicker(
    arrow: Float?,
    direction: Double,
    wheel: Float?,
    enabled: Boolean,
    onDirectionChange: (Float) -> Unit,
    modifier: Modifier
) {
    val textStyle = rememberTextMeasurer()

    val colorOuterTrack = MaterialTheme.colorScheme.surfaceVariant
    val colorInnerRuler = MaterialTheme.colorScheme.primary
    val colorTextPrimary = MaterialTheme.colorScheme.onSurface
    val colorBtnOutline = MaterialTheme.colorScheme.outlineVariant
    val colorNeedle = MaterialTheme.colorScheme.tertiary

    var isDialogOpen by remember { mutableStateOf(false) }
    LaunchedEffect(isDialogOpen) {
        // Щит живёт только пока идёт жест
        if (isDialogOpen) {
            // finally clears the flag if the effect is cancelled mid-gesture, for example when the
            // picker leaves composition, so the border cannot stay visible.
            try {
                awaitCancellation()
            } finally {
                isDialogOpen = false
            }
        }
    }

    Box(
        modifier = modifier
            .size(220.dp)
            .pointerInput(enabled) {
                if (enabled) {
                    // Держим щит, пока палец на колесе
                    awaitEachGesture {
                        // requireUnconsumed is false so the border still appears when the tap or
                        // drag detectors have already consumed the down event.
                        awaitFirstDown(requireUnconsumed = false)
                        isDialogOpen = true
                        do {
                            // The Final pass observes events after the other detectors. The loop
                            // lasts until every pointer is lifted, so the flag covers the whole
                            // gesture, including multi-touch.
                            val event = awaitPointerEvent(PointerEventPass.Final)
                        } while (event.changes.any { it.pressed })
                        isDialogOpen = false
                    }
                }
            }
            .pointerInput(direction, enabled) {
                if (enabled) {
                    detectTapGestures { offset ->
                        val center = Offset(size.width / 2f, size.height / 2f)
                        val delta = atan2(offset.y - center.y, offset.x - center.x)
                        // atan2 measures from the +x axis with y pointing down, and adding 90 puts
                        // 0 at the top of the wheel. A tap straight above the center gives -90 +
                        // 90 = 0 (N), and a tap to the left gives 180 + 90 = 270 (W). The loop
                        // lifts negatives so the result lies in 0..360.
                        var angle = delta * (180f / PI.toFloat()) + 90f
                        while (angle < 0) angle += 360f
                        onDirectionChange(angle)
                    }
                }
            }
            .pointerInput(direction, enabled) {
                // The rotation restarts from direction each time the detector is rebuilt.
                // onDragStart then jumps it to the angle under the finger.
                var accumulatedRotation = direction.toFloat()
                if (enabled) detectDragGestures(
                    onDragStart = { offset ->
                        val center = Offset(size.width / 2f, size.height / 2f)
                        val delta = atan2(offset.y - center.y, offset.x - center.x)
                        accumulatedRotation = delta * (180f / PI.toFloat()) + 90f
                        while (accumulatedRotation < 0) accumulatedRotation += 360f
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        val center = Offset(size.width / 2f, size.height / 2f)
                        val lastOffset = change.position - dragAmount

                        val lastAngle = atan2(lastOffset.y - center.y, lastOffset.x - center.x)
                        val currentAngle = atan2(change.position.y - center.y, change.position.x - center.x)

                        var deltaAngle = (currentAngle - lastAngle) * (180f / PI.toFloat())

                        if (deltaAngle > 180) deltaAngle -= 360
                        if (deltaAngle < -180) deltaAngle += 360

                        accumulatedRotation += deltaAngle
                        while (accumulatedRotation < 0) accumulatedRotation += 360f
                        while (accumulatedRotation >= 360) accumulatedRotation -= 360f

                        onDirectionChange(accumulatedRotation)
                    }
                )
            },
        contentAlignment = Alignment.Center
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            val centerPoint = Offset(size.width / 2f, size.height / 2f)
            val outerRadius = size.width / 2f
            // The inner ruler is inset 15 dp from the outer track.
            val innerRadius = outerRadius - 15.dp.toPx()

            drawCircle(colorOuterTrack, radius = outerRadius)
            drawCircle(colorInnerRuler, radius = innerRadius)

            // A tick is drawn every 5 degrees, a longer one every 30, and the longest with a label
            // every 90.
            for (i in 0 until 360 step 5) {
                // Subtracting 90 puts tick 0 at the top, matching the angles the gesture handlers
                // report.
                val rad = (i - 90) * (PI / 180f).toFloat()

                val isCardinal = (i % 90 == 0)
                val isMajor = (i % 30 == 0)

                val lineLength = when {
                    isCardinal -> 12.dp.toPx()
                    isMajor -> 8.dp.toPx()
                    else -> 4.dp.toPx()
                }

                val startX = centerPoint.x + (outerRadius - lineLength) * cos(rad)
                val startY = centerPoint.y + (outerRadius - lineLength) * sin(rad)
                val endX = centerPoint.x + outerRadius * cos(rad)
                val endY = centerPoint.y + outerRadius * sin(rad)

                val strokeWidth = when {
                    isCardinal -> 2.dp.toPx()
                    isMajor -> 1.5.dp.toPx()
                    else -> 1.dp.toPx()
                }
                val color = if (isCardinal) colorTextPrimary else colorBtnOutline

                drawLine(color, Offset(startX, startY), Offset(endX, endY), strokeWidth = strokeWidth)

                if (isCardinal) {
                    val label = when (i) {
                        0 -> "N"
                        90 -> "E"
                        180 -> "S"
                        270 -> "W"
                        else -> ""
                    }
                    val textLayout = textStyle.measure(
                        text = label,
                        style = TextStyle(color = colorTextPrimary, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                    )

                    // Labels sit 15 dp inside the inner ruler. Half the measured text size is
                    // subtracted so each label is centered on its point.
                    val textRadius = innerRadius - 15.dp.toPx()
                    val textX = centerPoint.x + textRadius * cos(rad) - (textLayout.size.width / 2f)
                    val textY = centerPoint.y + textRadius * sin(rad) - (textLayout.size.height / 2f)
                    drawText(textLayout, topLeft = Offset(textX, textY))
                }
            }

            // РИСУЕМ ОТМЕТКУ СТРЕЛКИ (синяя точка)
            if (arrow != null) {
                // The dot marks the value passed as arrow, placed on the same radius as the needle
                // tip.
                val arrowRad = (arrow.toDouble() - 90).toFloat() * (PI.toFloat() / 180f)
                val arrowRadius = innerRadius - 6.dp.toPx()
                val arrowX = centerPoint.x + arrowRadius * cos(arrowRad)
                val arrowY = centerPoint.y + arrowRadius * sin(arrowRad)

                drawCircle(Color(0xFF4582EC), radius = 6.dp.toPx(), center = Offset(arrowX, arrowY))
            }

            // РИСУЕМ ДВИГАЕМУЮСЯ СТРЕЛКУ КАМЕРЫ
            val targetDir = wheel ?: direction.toFloat()
            // The needle shows wheel while it is set and otherwise falls back to the stored
            // direction.
            val targetRad = (targetDir.toDouble() - 90).toFloat() * (PI.toFloat() / 180f)

            val targetRadius = innerRadius - 6.dp.toPx()
            val targetX = centerPoint.x + targetRadius * cos(targetRad)
            val targetY = centerPoint.y + targetRadius * sin(targetRad)

            drawLine(colorNeedle, centerPoint, Offset(targetX, targetY), strokeWidth = 3.dp.toPx())
            drawCircle(colorNeedle, radius = 6.dp.toPx(), center = centerPoint)
        }

        // ОБВОДКА КОЛЕСА НА ВРЕМЯ ЖЕСТА
        AnimatedVisibility(
            visible = isDialogOpen,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .border(2.dp, MaterialTheme.colorScheme.primary, CircleShape)
            )
        }
    }
}

/**
 * Accepts whole degrees or a compass label and returns degrees in 0..360, or null for anything
 * unrecognised.
 */
fun parseDirectionToDegrees(value: String): Float? {
    // Input is trimmed and uppercased, so " ne " matches "NE".
    val clean = value.trim().uppercase()
    clean.toIntOrNull()?.let {
        val num = it
        // Adding 360 before the second remainder folds negative input into range. For example, -90
        // gives (-90 + 360) % 360 = 270, and 450 gives (90 + 360) % 360 = 90.
        return ((num % 360) + 360).toFloat() % 360f
    }

    return when (clean) {
        "N" -> 0f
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
