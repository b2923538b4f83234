package org.seldetec.patkek.ascomplete.ui.main

import androidx.compose.runtime.MutableState
import org.maplibre.compose.camera.CameraPosition

/** Change callback: with [kind] 0 it stores the camera position in [holder] and forwards it to
 *  [onChange]; otherwise it forwards the string to [onChange] and sets [holder] to true. */
internal class MapChangeHandler(
    private val onChange: (Any?) -> Unit,
    private val holder: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(v: Any?) {
        when (kind) {
            // [holder] is updated before [onChange], so [onChange] sees the new camera. In the
            // other branch [onChange] runs before [holder] is set.
            0 -> { holder.value = v as CameraPosition; onChange(v) }
            else -> { onChange(v as String); holder.value = true }
        }
    }
}
