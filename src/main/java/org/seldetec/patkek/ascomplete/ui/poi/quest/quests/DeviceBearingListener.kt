/*
 * Feeds the device heading into a Compose state from rotation-vector sensor events and ignores
 * every other sensor type. The rotation vector becomes a rotation matrix and then orientation
 * angles, of which only the azimuth is used. The two arrays are reused across events instead of
 * being reallocated.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest.quests

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.compose.runtime.MutableState

class DeviceBearingListener(
    private val bearing: MutableState<Float?>,
) : SensorEventListener {
    private val rotationMatrix = FloatArray(9)
    private val orientationValues = FloatArray(3)

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
            SensorManager.getOrientation(rotationMatrix, orientationValues)
            val rawAzimuth = Math.toDegrees(orientationValues[0].toDouble()).toFloat()
            // Once converted to degrees, the azimuth lies in -180..180. Adding 360 and taking the
            // remainder maps it into 0..360, so -90 becomes 270.
            bearing.value = (rawAzimuth + 360f) % 360f
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
