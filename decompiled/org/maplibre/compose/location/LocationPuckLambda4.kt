/*
 * Each call re-invokes the location puck composable with the nine values captured at construction,
 * in the order they are stored. Only the first invoke argument, the composer, is read, and the
 * second is ignored.
 */
package org.maplibre.compose.location

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import kotlin.text.RegexKt
import okio.ByteString
import org.maplibre.compose.camera.CameraState

/** Restarts the location puck composition with the captured arguments. */
class LocationPuckLambda4(
    @JvmField val location: Location,
    @JvmField val state: CameraState,
    @JvmField val accuracy: BearingWithAccuracy,
    @JvmField val longValue: Long,
    @JvmField val floatValue: Float,
    @JvmField val colors: LocationPuckColors,
    @JvmField val animation: ByteString.Companion,
    @JvmField val arrow: Boolean,
    @JvmField val direction: Boolean,
    changed: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        // The changed flags come from the fixed value 71 through updateChangedFlags, not from any
        // per-call input.
        val flags = updateChangedFlags(71)
        RegexKt.LocationPuck__Z0Fi9o(
            location,
            state,
            accuracy,
            longValue,
            floatValue,
            colors,
            animation,
            arrow,
            direction,
            composer,
            flags
        )
        return Unit
    }
}
