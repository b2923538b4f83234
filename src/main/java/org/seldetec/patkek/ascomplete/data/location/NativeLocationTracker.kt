/*
 * Exposes the device's position as a cold flow from the platform LocationManager. Each collection
 * checks which of GPS and network are on and fails at once if neither is. Otherwise it registers
 * one LocationUpdateListener with each enabled provider and removes it when the collector stops.
 * Collections share nothing: each gets its own listener and registrations.
 */
package org.seldetec.patkek.ascomplete.data.location

import android.content.Context
import android.location.LocationManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import org.seldetec.patkek.ascomplete.domain.location.Location

class NativeLocationTracker(
    /**
     * Keeps the given Context in a public field and does no other setup.
     */
    @JvmField val context: Context,
) {
    /**
     * Fixes from GPS and network every second, until the collector stops. The updates arrive on
     * the collecting thread's looper, so it is collected on the main thread.
     */
    fun trackLocation(): Flow<Location> = callbackFlow {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Both providers are checked once per collection; switching one on or off later does not
        // change which ones are registered.
        val isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        if (!isGpsEnabled && !isNetworkEnabled) {
            // Closing with a cause makes the collector see the disabled providers as an error instead
            // of an empty stream.
            close(Exception("GPS and Network providers are disabled"))
            // Returning here skips awaitClose, which callbackFlow accepts only because the channel
            // has just been closed.
            return@callbackFlow
        }

        // One listener serves both providers. trySend does not suspend the callback, and it drops a
        // fix that the channel cannot take.
        val listener = LocationUpdateListener(this)

        if (isGpsEnabled) {
            // An interval of 1000 ms and a minimum distance of 0, so fixes keep coming by time
            // even when the device stands still.
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                1000L,
                0f,
                listener
            )
        }
        if (isNetworkEnabled) {
            locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                1000L,
                0f,
                listener
            )
        }

        // This keeps the producer open until the collector stops, then unregisters the listener from
        // every provider.
        awaitClose {
            // One removeUpdates call covers both registrations, since the same listener was used
            // for each.
            locationManager.removeUpdates(listener)
        }
    }
}
