/*
 * Runs a set of float animation states from one launched effect. `run()` starts that effect only
 * while `isRunning` or `refreshChildNeeded` is true. Both flags are snapshot state, so changing
 * either one recomposes `run()` and moves it into or out of the effect. The effect body gets a
 * remembered holder for one `TransitionAnimationState` together with this transition.
 */
package androidx.compose.animation.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.runtime.collection.mutableVectorOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.compose.NavHostKtNavHost29Lambda1
import kotlinx.coroutines.CoroutineScope

public class InfiniteTransition() {
  internal val _animations: MutableVector<TransitionAnimationState> = mutableVectorOf()

  /**
   * Starts at Long.MIN_VALUE, which is below any real frame time in nanoseconds.
   */
  internal var startTimeNanos: Long = Long.MIN_VALUE

  internal var isRunning by mutableStateOf(true)

  internal var refreshChildNeeded by mutableStateOf(false)

  @Suppress("UNCHECKED_CAST")
  @Composable
  internal fun run() {
    // Remembered, so the same holder survives recompositions and is handed to the effect each
    // time.
    val state = remember { mutableStateOf<TransitionAnimationState?>(null) }
    // When both flags are false, the LaunchedEffect leaves composition and Compose cancels its
    // coroutine.
    if (isRunning || refreshChildNeeded) {
      // The effect body is recreated whenever this transition instance changes.
      val block = remember(this) { NavHostKtNavHost29Lambda1(state, this, null, 2) }
      LaunchedEffect(this, block as suspend CoroutineScope.() -> Unit)
    }
  }

  /**
   * Exposes the animated float as read-only State, backed by snapshot state.
   */
  internal class TransitionAnimationState(
    private val transition: InfiniteTransition,
    initialValue: Float,
    targetValue: Float,
    animationSpec: InfiniteRepeatableSpec<Float>,
  ) : State<Float> {
    internal var initialValue: Float = initialValue
    internal var targetValue: Float = targetValue
    internal var playTimeNanosOffset: Long = 0L

    @Suppress("State")
    private val valueState = mutableStateOf(initialValue)

    override val value: Float
      get() {
        // Reading snapshot state here makes any reader recompose when the value is updated.
        return valueState.value
      }

    internal var startOnTheNextFrame = false

    /**
     * Built from the constructor's initial and target values, with a null initial velocity.
     */
    internal var animation =
      TargetBasedAnimation(animationSpec, FloatToVector, this.initialValue, this.targetValue, null)

    internal var isFinished = false
  }
}
