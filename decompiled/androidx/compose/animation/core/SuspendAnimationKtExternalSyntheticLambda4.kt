/*
 * Handles a single animation frame for a suspend animation. From the frame time it builds an
 * `AnimationScope`, advances it with `doAnimationFrameWithScale`, and then publishes the scope
 * through the shared `Ref`.
 */
package androidx.compose.animation.core

import kotlin.jvm.internal.Ref

class SuspendAnimationKtExternalSyntheticLambda4<T, V : AnimationVector>(
 val timeMillis: Ref.ObjectRef<AnimationScope<T, V>?>,
 val startTime: T,
 val animation: Animation<T, V>,
 val startVelocityVector: V,
 val animationState: AnimationState<T, V>,
 val playTimeScale: Float,
 val block: (AnimationScope<T, V>) -> Unit
) : (Any?) -> Unit {
 override fun invoke(p1: Any?) {
  val frameTimeNanos = p1 as Long
  val typeConverter = animation.typeConverter
  val targetValue = animation.targetValue
  val cancelAction = SuspendAnimationKtExternalSyntheticLambda0(animationState, 0)
  // `frameTimeNanos` is passed both as the start time and as the last frame time, so play time
  // starts at zero.
  val scope = AnimationScope(
   startTime,
   typeConverter,
   startVelocityVector,
   frameTimeNanos,
   targetValue,
   frameTimeNanos,
   cancelAction
  )
  doAnimationFrameWithScale(scope, frameTimeNanos, playTimeScale, animation, animationState, block)
  // Set only after the frame has run, so the ref never exposes a scope that has not been updated.
  timeMillis.element = scope
 }
}
