package org.seldetec.patkek.ascomplete.data.location;

import android.location.LocationListener;
import android.os.Build;

import kotlinx.coroutines.channels.ProducerCoroutine;

import org.seldetec.patkek.ascomplete.domain.location.Location;

public final class LocationUpdateListener implements LocationListener {
    private final ProducerCoroutine<? super Location> producerScope;

    public LocationUpdateListener(ProducerCoroutine<? super Location> producerCoroutine) {
        this.producerScope = producerCoroutine;
    }

    /**
     * Bearing stays null when the fix has none. Below API 26, or when the fix lacks it, bearing
     * accuracy is null and its flag is false.
     */
    @Override // android.location.LocationListener
    public final void onLocationChanged(android.location.Location osmLocation) {
        // Bearing accuracy is only available from API 26 on
        Location location = new Location(osmLocation.getLatitude(), osmLocation.getLongitude(), osmLocation.getAccuracy(), osmLocation.getTime(), Build.VERSION.SDK_INT >= 26 ? osmLocation.hasBearingAccuracy() : false, osmLocation.hasBearing() ? Float.valueOf(osmLocation.getBearing()) : null, (Build.VERSION.SDK_INT < 26 || !osmLocation.hasBearingAccuracy()) ? null : Float.valueOf(osmLocation.getBearingAccuracyDegrees()));
        // trySend does not suspend. If the channel is full or closed, the returned failure is
        // ignored and this fix is dropped.
        this.producerScope.trySend_JP2dKIU(location);
    }
}
