/*
 * Each call reinterprets the five captured slots according to classId and casts them again, so
 * whoever builds an instance must fill the slots in the order that branch reads them. The arc
 * branch converts Dp states to pixels through the captured Density and returns the built vector.
 * The other two branches only write Compose state or call out, and return Unit.
 */
package org.maplibre.compose.location

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableDoubleState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlin.math.cos
import kotlin.math.sin
import org.seldetec.patkek.ascomplete.data.preferences.Settings
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.ui.onboarding.introPages
import org.seldetec.patkek.ascomplete.ui.poi.tagging.TagDialogType
import org.seldetec.patkek.ascomplete.ui.settings.SettingsViewModel
import org.maplibre.spatialk.units.DMS
import org.maplibre.spatialk.units.Rotation

/**
 * Several no-argument callbacks sharing one class, selected by [classId]:
 * 0 builds an arc vector from the captured size, rotation and color states,
 * 1 opens the tag editor for the selected POI, any other value advances the intro pages.
 */
class LocationPuckLambda0(
    @JvmField val captured0: Any?,
    @JvmField val captured1: Any?,
    @JvmField val captured2: Any?,
    @JvmField val captured3: MutableState<*>,
    @JvmField val captured4: MutableState<*>,
    @JvmField val classId: Int,
) : Function0<Any?> {

    /**
     * Fixes classId to 1 and reorders the arguments. The first state becomes captured0, read as
     * the selected POI. The fourth and fifth become captured1 and captured2, the flag cleared and
     * the dialog type set. The two double states become captured3 and captured4, which receive
     * latitude and longitude.
     */
    constructor(
        mutableState: MutableState<*>,
        mutableState2: ParcelableSnapshotMutableDoubleState,
        mutableState3: ParcelableSnapshotMutableDoubleState,
        mutableState4: MutableState<*>,
        mutableState5: MutableState<*>,
    ) : this(mutableState, mutableState4, mutableState5, mutableState2, mutableState3, 1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        val unit = Unit
        when (classId) {
            0 -> {
                val densityState = captured0 as State<*>
                val radius = (captured1 as State<*>).value as Dp
                val rotation = (captured2 as State<*>).value as Rotation
                val strokeWidth = captured3.value as Dp
                val density = densityState.value as Density
                // Both radii come from the same radius, so the arc is circular; 10 dp at density 2
                // gives (20, 20) px.
                val radii = with(density) { Offset(radius.toPx(), radius.toPx()) }
                // Twice the rotation, in radians
                val sweep = (rotation.valueInDegrees / DMS.Degrees.degreesPerUnit * 2.0 * Math.PI / 180.0).toFloat()
                // The canvas side in dp is the diameter plus one stroke width on each side, so
                // radius 10 and stroke 2 give 24 by 24 and leave room for the stroke at the edge.
                val width = strokeWidth.value * 2f + radius.value * 2f
                val height = strokeWidth.value * 2f + radius.value * 2f
                // The centre is half the canvas converted to pixels; 12 dp at density 2 puts it at
                // (24, 24).
                val center = with(densityState.value as Density) {
                    Offset(Dp(width / 2f).toPx(), Dp(height / 2f).toPx())
                }
                // The arc starts at angle zero, to the right of the centre, which is (44, 24) in
                // that example.
                val start = center + Offset(radii.x, 0f)
                val angle = sweep.toDouble()
                // The end point lies on the same circle at the sweep angle; a sweep of π/2 puts it
                // at (24, 44).
                val end = center + Offset(radii.x * cos(angle).toFloat(), radii.y * sin(angle).toFloat())
                // The default size stays in dp while the viewport is in pixels, so the pixel
                // coordinates computed above map onto the whole vector.
                val builder = with(density) {
                    ImageVector.Builder(
                        defaultWidth = Dp(width),
                        defaultHeight = Dp(height),
                        viewportWidth = Dp(width).toPx(),
                        viewportHeight = Dp(height).toPx(),
                        autoMirror = false,
                    )
                }
                val stroke = SolidColor(captured4.value as Color)
                val strokeWidthPx = with(density) { strokeWidth.toPx() }
                val nodes = ArrayList<PathNode>(32)
                nodes.add(PathNode.MoveTo(start.x, start.y))
                // The large-arc flag is set only when the angle exceeds π, and the sweep flag only
                // for a positive sweep, so a negative rotation draws the arc in the other
                // direction; π/2 gives false and true.
                nodes.add(PathNode.ArcTo(radii.x, radii.y, 0f, angle > Math.PI, sweep > 0f, end.x, end.y))
                builder.addPath(nodes, fill = null, stroke = stroke, strokeLineWidth = strokeWidthPx)
                return builder.build()
            }
            1 -> {
                // The coordinates are written only for a non-null POI. The flag and dialog type
                // below are set in either case, so a null selection still switches to EDIT and
                // leaves the coordinate states unchanged.
                val selectedPoi = (captured0 as State<*>).value as SelectedPoi?
                if (selectedPoi != null) {
                    (captured3 as ParcelableSnapshotMutableDoubleState).doubleValue = selectedPoi.lat
                    (captured4 as ParcelableSnapshotMutableDoubleState).doubleValue = selectedPoi.lon
                }
                (captured1 as MutableState<Boolean>).value = false
                (captured2 as MutableState<TagDialogType>).value = TagDialogType.EDIT
                return unit
            }
            else -> {
                val model = captured0 as SettingsViewModel
                val settings = captured1 as Settings
                val onFinished = captured2 as Function0<*>
                val page = captured3 as ParcelableSnapshotMutableIntState
                val direction = captured4 as ParcelableSnapshotMutableIntState
                // Before the last index, direction is set to 1 and the page steps forward; with
                // three pages, indices 0 and 1 advance and index 2 finishes. With no pages,
                // lastIndex is -1, so any call finishes.
                if (page.intValue < introPages.lastIndex) {
                    direction.intValue = 1
                    page.intValue = page.intValue + 1
                } else {
                    // The settings update goes through the view model, with false as copy's first
                    // parameter, before onFinished runs.
                    model.updateSettings(settings.copy(false))
                    onFinished.invoke()
                }
                return unit
            }
        }
    }
}
