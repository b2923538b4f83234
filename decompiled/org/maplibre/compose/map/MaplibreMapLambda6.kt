/*
 * A one-argument callable whose classId picks among unrelated jobs, with the four captured values
 * reinterpreted per branch. Id 0 takes the AndroidMapAdapter, binds the camera state to it, and
 * applies zoom and pitch limits, the frame-rate cap, debug mode, gesture switches, and ornament
 * placement and margins. Ids 1 to 3 are per-frame animation steps: ticking an InfiniteTransition,
 * a fling scroll and a mouse-wheel scroll. Id 4 starts a text input session for a focused field,
 * and id 5 adds a navigation back-stack entry. Any other id registers the pending edits, last one
 * first, as one interval of a lazy list.
 */
package org.maplibre.compose.map

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.ArcSplineKt
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic
import androidx.compose.foundation.gestures.NestedScrollScope
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.text.`CoreTextFieldKt$CoreTextField$lambda$18$0$$inlined$onDispose$1`
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TextInputService
import androidx.compose.ui.text.input.TextInputSession
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.core.util.Preconditions
import androidx.datastore.core.`SimpleActor$$ExternalSyntheticLambda0`
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.internal.NavControllerImpl
import kotlin.ExceptionsKt
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.ranges.ClosedFloatRange
import kotlin.text.MatcherMatchResult
import kotlinx.coroutines.CoroutineScope
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.seldetec.patkek.ascomplete.ui.main.components.`PendingEditsDrawerKt$PendingEditsDrawer$lambda$2$0$0$0$$inlined$items$default$3`
import org.seldetec.patkek.ascomplete.ui.main.components.`PendingEditsDrawerKt$PendingEditsDrawer$lambda$2$0$0$0$$inlined$items$default$4`
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Transform
import org.maplibre.android.maps.UiSettings
import org.maplibre.android.maps.widgets.CompassView
import org.maplibre.android.plugins.scalebar.ScaleBarWidget
import org.maplibre.compose.camera.CameraState

/**
 * None of the four captured values changes after construction. Each branch casts them to the types
 * it needs, and a mismatch throws.
 */
class MaplibreMapLambda6(
    @JvmField val cameraState: Any?,
    @JvmField val zoomRange: Any?,
    @JvmField val pitchRange: Any?,
    @JvmField val mapOptions: Any?,
    @JvmField val classId: Int,
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(obj: Any?): Any? {
        when (classId) {
            0 -> {
                val state = cameraState as CameraState
                val closedFloatRange = zoomRange as ClosedFloatRange
                val closedRange = pitchRange as ClosedRange<*>
                val options = mapOptions as MapOptions
                val androidMapAdapter = obj as AndroidMapAdapter
                // The camera state is given the adapter before any settings are applied.
                // Everything after this only configures the adapter's map and views.
                state.setMap(androidMapAdapter)
                val map = androidMapAdapter.map
                val transform: Transform = map.transform
                val uiSettings: UiSettings = map.uiSettings
                // Both zoom bounds come from the range.
                transform.setMinZoom(closedFloatRange.start.toDouble())
                transform.setMaxZoom(closedFloatRange.endInclusive.toDouble())
                // Pitch bounds are read through Number because the range's element type is not
                // fixed. A 0 to 60 range gives a min of 0.0 and a max of 60.0.
                transform.setMinPitch((closedRange.start as Number).toFloat().toDouble())
                transform.setMaxPitch((closedRange.endInclusive as Number).toFloat().toDouble())
                val renderOptions = options.renderOptions
                val mapView: MapView = androidMapAdapter.mapView
                val context: Context = mapView.context
                // Context.display exists from API 30. Older versions fall back to the window
                // manager's default display.
                val display: Display? = if (Build.VERSION.SDK_INT >= 30) {
                    context.display
                } else {
                    @Suppress("DEPRECATION")
                    (context.getSystemService("window") as WindowManager).defaultDisplay
                }
                // Caps rendering at the display refresh rate rounded to the nearest int, so 59.94
                // Hz gives 60. With no display, the cap passed is 0.
                mapView.setMaximumFps((display?.refreshRate ?: 0.0f).roundToInt())
                map.setDebugActive(renderOptions.isDebugEnabled)
                val gestureOptions = options.gestureOptions
                // The six gesture switches are copied one to one from the gesture options.
                uiSettings.rotateGesturesEnabled = gestureOptions.isRotateEnabled
                uiSettings.scrollGesturesEnabled = gestureOptions.isScrollEnabled
                uiSettings.tiltGesturesEnabled = gestureOptions.isTiltEnabled
                uiSettings.zoomGesturesEnabled = gestureOptions.isZoomEnabled
                uiSettings.quickZoomGesturesEnabled = gestureOptions.isQuickZoomEnabled
                uiSettings.doubleTapGesturesEnabled = gestureOptions.isDoubleTapEnabled
                val ornamentOptions = options.ornamentOptions
                val padding: PaddingValues = ornamentOptions.padding
                uiSettings.setLogoEnabled(ornamentOptions.isLogoEnabled)
                // The alignment becomes a FrameLayout gravity, using the adapter's layout
                // direction.
                val gravity = ExceptionsKt.toGravity(ornamentOptions.logoAlignment, androidMapAdapter.layoutDir)
                val logoView: View? = uiSettings.logoView
                // Each ornament view may be null and is repositioned only if present. The params
                // are assigned back so the view applies the new gravity, and attribution and
                // compass below follow the same steps.
                if (logoView != null) {
                    val layoutParams = logoView.layoutParams as FrameLayout.LayoutParams
                    layoutParams.gravity = gravity
                    logoView.layoutParams = layoutParams
                }
                uiSettings.setAttributionEnabled(ornamentOptions.isAttributionEnabled)
                val gravity2 = ExceptionsKt.toGravity(ornamentOptions.attributionAlignment, androidMapAdapter.layoutDir)
                val attributionsView: View? = uiSettings.attributionsView
                if (attributionsView != null) {
                    val layoutParams = attributionsView.layoutParams as FrameLayout.LayoutParams
                    layoutParams.gravity = gravity2
                    attributionsView.layoutParams = layoutParams
                }
                uiSettings.setCompassEnabled(ornamentOptions.isCompassEnabled)
                val gravity3 = ExceptionsKt.toGravity(ornamentOptions.compassAlignment, androidMapAdapter.layoutDir)
                val compassView: View? = uiSettings.compassView
                if (compassView != null) {
                    val layoutParams = compassView.layoutParams as FrameLayout.LayoutParams
                    layoutParams.gravity = gravity3
                    compassView.layoutParams = layoutParams
                }
                val scaleBar: AndroidScaleBar = androidMapAdapter.scaleBar
                val isScaleBarEnabled = ornamentOptions.isScaleBarEnabled
                val scaleBarWidget: View = scaleBar.scaleBar as ScaleBarWidget
                scaleBarWidget.isEnabled = isScaleBarEnabled
                // The scale bar is switched both ways: disabled and View.GONE (8), or enabled and
                // View.VISIBLE (0).
                scaleBarWidget.visibility = if (!isScaleBarEnabled) 8 else 0
                scaleBar.alignment = ornamentOptions.scaleBarAlignment
                scaleBar.padding = padding
                // Layout is updated only after the alignment and padding are both set, so the bar
                // is placed using both.
                scaleBar.updateLayout()
                val density: Density = androidMapAdapter.density
                // Negative paddings count as zero; every ornament keeps an extra 8 dp margin.
                var leftPadding = padding.calculateLeftPadding(androidMapAdapter.layoutDir)
                if (leftPadding < 0.dp) {
                    leftPadding = 0.dp
                }
                // Example: a left padding of -4 dp is clamped to 0, and adding 8 dp at density 2.0
                // gives 16 px.
                val left = with(density) { (leftPadding + 8.dp).roundToPx() }
                var topPadding = padding.calculateTopPadding()
                if (topPadding < 0.dp) {
                    topPadding = 0.dp
                }
                val top = with(density) { (topPadding + 8.dp).roundToPx() }
                var rightPadding = padding.calculateRightPadding(androidMapAdapter.layoutDir)
                if (rightPadding < 0.dp) {
                    rightPadding = 0.dp
                }
                val right = with(density) { (rightPadding + 8.dp).roundToPx() }
                var bottomPadding = padding.calculateBottomPadding()
                if (bottomPadding < 0.dp) {
                    bottomPadding = 0.dp
                }
                val bottom = with(density) { (bottomPadding + 8.dp).roundToPx() }
                val attributionsView2: ImageView? = uiSettings.attributionsView
                if (attributionsView2 != null) {
                    // The same four pixel margins go to every ornament present. Each call also
                    // receives that widget's own margin array from the settings.
                    UiSettings.setWidgetMargins(left, top, right, bottom, attributionsView2, uiSettings.attributionsMargins)
                }
                val logoView2: ImageView? = uiSettings.logoView
                if (logoView2 != null) {
                    UiSettings.setWidgetMargins(left, top, right, bottom, logoView2, uiSettings.logoMargins)
                }
                val compassView2: CompassView? = uiSettings.compassView
                if (compassView2 != null) {
                    UiSettings.setWidgetMargins(left, top, right, bottom, compassView2, uiSettings.compassMargins)
                }
                return Unit
            }
            1 -> {
                val state = cameraState as MutableState<*>
                val infiniteTransition = zoomRange as InfiniteTransition
                val floatRef = pitchRange as Ref.FloatRef
                val scope = mapOptions as CoroutineScope
                val frameTimeNanos = obj as Long
                // An override state, when present, supplies the current time. The restart below
                // still stamps the start time from the real frame time.
                val timeOverride = state.value as State<*>?
                val currentTimeNanos = if (timeOverride != null) (timeOverride.value as Number).toLong() else frameTimeNanos
                val mutableVector = infiniteTransition._animations
                // The clock restarts on the first frame, while the start time is still
                // Long.MIN_VALUE, or when the context's duration scale differs from the cached
                // one. Every child is then marked to restart on its next update, and the new scale
                // is cached.
                if (infiniteTransition.startTimeNanos == Long.MIN_VALUE || floatRef.element != ArcSplineKt.getDurationScale(scope.coroutineContext)) {
                    infiniteTransition.startTimeNanos = frameTimeNanos
                    val content = mutableVector.content
                    val size = mutableVector.size
                    for (index in 0 until size) {
                        (content[index] as InfiniteTransition.TransitionAnimationState<*, *>).startOnTheNextFrame = true
                    }
                    floatRef.element = ArcSplineKt.getDurationScale(scope.coroutineContext)
                }
                val durationScale = floatRef.element
                if (durationScale == 0.0f) {
                    // Animations are disabled: jump straight to the target values.
                    val content = mutableVector.content
                    val size = mutableVector.size
                    for (index in 0 until size) {
                        val transitionAnimationState = content[index] as InfiniteTransition.TransitionAnimationState<Any?, AnimationVector>
                        // Each child jumps to its target value and is marked to restart, so it
                        // begins afresh when a non-zero scale returns.
                        transitionAnimationState.value = transitionAnimationState.animation.mutableTargetValue
                        transitionAnimationState.startOnTheNextFrame = true
                    }
                } else {
                    // Elapsed time is divided by the scale. For example, 200 ms elapsed at scale
                    // 2.0 counts as 100 ms of play time.
                    val playTimeNanos = ((currentTimeNanos - infiniteTransition.startTimeNanos) / durationScale).toLong()
                    val content = mutableVector.content
                    val size = mutableVector.size
                    var allFinished = true
                    for (index in 0 until size) {
                        val transitionAnimationState = content[index] as InfiniteTransition.TransitionAnimationState<Any?, AnimationVector>
                        var isFinished = transitionAnimationState.isFinished
                        if (!isFinished) {
                            infiniteTransition.refreshChildNeeded = false
                            // A child that starts now records the current play time as its offset,
                            // so its own play time begins at zero.
                            if (transitionAnimationState.startOnTheNextFrame) {
                                transitionAnimationState.startOnTheNextFrame = false
                                transitionAnimationState.playTimeNanosOffset = playTimeNanos
                            }
                            val animationPlayTime = playTimeNanos - transitionAnimationState.playTimeNanosOffset
                            transitionAnimationState.value = transitionAnimationState.animation.getValueFromNanos(animationPlayTime)
                            // A child that reports finished is skipped on later frames and keeps
                            // its last value.
                            isFinished = transitionAnimationState.animation.isFinishedFromNanos(animationPlayTime)
                            transitionAnimationState.isFinished = isFinished
                        }
                        if (!isFinished) {
                            allFinished = false
                        }
                    }
                    // The transition keeps running while any child is unfinished. With no
                    // children, allFinished stays true and isRunning becomes false.
                    infiniteTransition.isRunning = !allFinished
                }
                return Unit
            }
            2 -> {
                val lastValue = cameraState as Ref.FloatRef
                val scrollScope = zoomRange as ScrollScope
                val velocity = pitchRange as Ref.FloatRef
                val animationScope = obj as AnimationScope<Float, AnimationVector1D>
                // The delta is the animation's progress since the previous frame. lastValue then
                // moves to the full animated value, even if the scroll consumed less.
                val delta = animationScope.value - lastValue.element
                val consumed = scrollScope.scrollBy(delta)
                lastValue.element = animationScope.value
                // The current velocity is converted out of vector form and kept in the shared ref.
                velocity.element = animationScope.typeConverter.convertFromVector(animationScope.velocityVector)
                // If more than 0.5 of the delta went unconsumed, the animation stops. For example,
                // 10 requested and 9 consumed stops it, while 10 requested and 9.6 consumed does
                // not.
                if (abs(delta - consumed) > 0.5f) {
                    animationScope.isRunning = false
                    animationScope.onCancel()
                }
                return Unit
            }
            3 -> {
                val lastValue = cameraState as Ref.FloatRef
                val scrollingLogic = zoomRange as MouseWheelScrollingLogic
                val nestedScrollScope = pitchRange as NestedScrollScope
                val shouldCancel = mapOptions as (Float) -> Boolean
                val animationScope = obj as AnimationScope<Float, AnimationVector1D>
                val delta = animationScope.value - lastValue.element
                // Low deltas are not dispatched, and lastValue stays behind, so the shortfall adds
                // to the next frame's delta.
                if (!Preconditions.isLowScrollingDelta(delta)) {
                    // When dispatching leaves a remainder that is not low, the animation stops at
                    // once. lastValue is not advanced and shouldCancel is not consulted.
                    if (!Preconditions.isLowScrollingDelta(delta - scrollingLogic.dispatchMouseWheelScroll(nestedScrollScope, delta))) {
                        animationScope.isRunning = false
                        animationScope.onCancel()
                        return Unit
                    }
                    // Only a delta dispatched with a low remainder advances lastValue, and then by
                    // the whole delta.
                    lastValue.element += delta
                }
                // shouldCancel sees the accumulated value on every frame that reaches here,
                // including frames whose delta was too low to dispatch.
                if (shouldCancel(lastValue.element)) {
                    animationScope.isRunning = false
                    animationScope.onCancel()
                }
                return Unit
            }
            4 -> {
                val legacyTextFieldState = cameraState as LegacyTextFieldState
                val textInputService = zoomRange as TextInputService
                val textFieldValue = pitchRange as TextFieldValue
                val imeOptions = mapOptions as ImeOptions
                // A session starts only while the field has focus. The disposable returned below
                // is created either way.
                if (legacyTextFieldState.hasFocus) {
                    val processor = legacyTextFieldState.processor
                    val onValueChange = legacyTextFieldState.onValueChange
                    val onImeActionPerformed = legacyTextFieldState.onImeActionPerformed
                    val sessionRef = Ref.ObjectRef<Any?>()
                    // sessionRef is still empty when the edit-command callback is built. It is
                    // filled once the session exists, so the callback can reach a session created
                    // after it.
                    val onEditCommand = `SimpleActor$$ExternalSyntheticLambda0`(processor, onValueChange, sessionRef, 7)
                    val platformTextInputService = textInputService.platformTextInputService
                    platformTextInputService.startInput(textFieldValue, imeOptions, onEditCommand, onImeActionPerformed)
                    val textInputSession = TextInputSession(textInputService, platformTextInputService)
                    // The new session is stored both as the service's current session and on the
                    // field state.
                    textInputService._currentInputSession.set(textInputSession)
                    sessionRef.element = textInputSession
                    legacyTextFieldState.inputSession = textInputSession
                }
                return `CoreTextFieldKt$CoreTextField$lambda$18$0$$inlined$onDispose$1`()
            }
            5 -> {
                val booleanRef = cameraState as Ref.BooleanRef
                val navControllerImpl = zoomRange as NavControllerImpl
                val navDestination = pitchRange as NavDestination
                val bundle = mapOptions as Bundle?
                val navBackStackEntry = obj as NavBackStackEntry
                // The flag is set before the entry is added, recording that this callback ran.
                booleanRef.element = true
                navControllerImpl.addEntryToBackStack(navDestination, bundle, navBackStackEntry, emptyList())
                return Unit
            }
            else -> {
                val edits = cameraState as List<*>
                val edit = zoomRange as PendingOsmEdit?
                val function = pitchRange as Function1<*, *>
                val function1 = mapOptions as Function1<*, *>
                val content = obj as LazyListIntervalContent
                // Reversing puts the last pending edit first. reversed returns a new list and
                // leaves the captured one unchanged.
                val reversedEdits = edits.reversed()
                val size = reversedEdits.size
                val contentType = `PendingEditsDrawerKt$PendingEditsDrawer$lambda$2$0$0$0$$inlined$items$default$3`(reversedEdits, 0)
                // The item lambda receives the reversed list, so its item indices match the order
                // on screen, along with the current edit and the two callbacks.
                val itemContent = `PendingEditsDrawerKt$PendingEditsDrawer$lambda$2$0$0$0$$inlined$items$default$4`(reversedEdits, edit, function, function1)
                val composableLambdaImpl = ComposableLambdaImpl(802480018, itemContent, true)
                // Registers one interval whose size is the number of edits. With an empty list the
                // interval has zero items.
                content.intervals.addInterval(size, MatcherMatchResult(null, contentType, composableLambdaImpl, 3))
                return Unit
            }
        }
    }
}
