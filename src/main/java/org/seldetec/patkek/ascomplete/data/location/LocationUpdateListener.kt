/*
 * Turns each fix the platform reports into the app's own Location and pushes it into a coroutine
 * channel, so callback-based updates can be read as a flow. Position, accuracy and time are copied
 * directly. The bearing fields are guarded by API level and by whether the fix has them.
 */
package org.seldetec.patkek.ascomplete.data.location

import android.location.LocationListener
import android.os.Build
import kotlinx.coroutines.channels.ProducerScope
import org.seldetec.patkek.ascomplete.domain.location.Location

/**
 * One instance per collection: it holds that flow's producer scope and is registered with every
 * provider that is switched on.
 */
class LocationUpdateListener(
    private val producerScope: ProducerScope<Location>,
) : LocationListener {
    /**
     * Bearing stays null when the fix has none. Below API 26, or when the fix lacks it, bearing
     * accuracy is null and its flag is false.
     */
    override fun onLocationChanged(androidLocation: android.location.Location) {
        // Bearing accuracy is only available from API 26 on
        val location = Location(
            androidLocation.latitude,
            androidLocation.longitude,
            androidLocation.accuracy,
            androidLocation.time,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) androidLocation.hasBearingAccuracy() else false,
            if (androidLocation.hasBearing()) androidLocation.bearing else null,
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !androidLocation.hasBearingAccuracy()) null else androidLocation.bearingAccuracyDegrees,
        )
        // trySend does not suspend. If the channel is full or closed, the returned failure is
        // ignored and this fix is dropped.
        producerScope.trySend(location)
    }
}
