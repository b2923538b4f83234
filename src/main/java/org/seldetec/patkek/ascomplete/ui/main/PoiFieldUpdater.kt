package org.seldetec.patkek.ascomplete.ui.main

import androidx.compose.runtime.MutableState
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.maplibre.spatialk.geojson.Position
import kotlin.math.roundToInt

/** [kind] 0 and 1 store a pending edit and its position; 2 clears [editState] and stores a string;
 *  otherwise clears [editState] and stores a rounded float as text. */
internal class PoiFieldUpdater(
    private val editState: MutableState<Any?>,
    private val valueState: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(v: Any?) {
        when (kind) {
            0, 1 -> {
                // Both kinds expect a PendingOsmEdit; any other value throws ClassCastException
                // before any state is written.
                val e = v as PendingOsmEdit
                editState.value = e
                valueState.value = Position(longitude = e.editedNode.lon, latitude = e.editedNode.lat)
            }
            2 -> {
                val s = v as String
                // editState holds false here rather than null.
                editState.value = false
                valueState.value = s
            }
            else -> {
                val f = v as Float
                editState.value = false
                // Rounds half up, so 4.5f becomes "5" and 4.4f becomes "4"; NaN throws.
                valueState.value = f.roundToInt().toString()
            }
        }
    }
}
