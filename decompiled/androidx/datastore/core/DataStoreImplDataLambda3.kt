@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package androidx.datastore.core

import androidx.compose.foundation.text.input.internal.CursorAnimationState
import androidx.compose.material.ripple.`RippleNode$onAttach$1`
import androidx.datastore.preferences.core.MutablePreferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.seldetec.patkek.ascomplete.data.download.StoredArea
import org.seldetec.patkek.ascomplete.data.preferences.DataStoreSettingsRepository
import org.seldetec.patkek.ascomplete.data.preferences.Settings
import org.seldetec.patkek.ascomplete.domain.location.Location
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.seldetec.patkek.ascomplete.ui.location.LocationUiState
import org.seldetec.patkek.ascomplete.ui.location.LocationViewModel
import org.maplibre.spatialk.geojson.Position

// Several two-argument suspend lambdas share this class; classId selects the body.
class `DataStoreImpl$data$1$3` : SuspendLambda, Function2<Any?, Any?, Any?> {
  var receiver: Any? = null
  val startState: Any?
  val classId: Int

  constructor(
    it: Any?,
    completion: Continuation<*>?,
    classId: Int,
  ) : super(2, completion as Continuation<Any?>?) {
    this.classId = classId
    this.startState = it
  }

  /**
   * Each call builds a fresh instance that keeps the same start state and class id and takes the
   * lambda argument as its receiver.
   */
  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = when (classId) {
    0 -> `DataStoreImpl$data$1$3`(startState as State<*>?, completion, 0).also { it.receiver = value }
    1 -> `DataStoreImpl$data$1$3`(startState as CursorAnimationState?, completion, 1).also { it.receiver = value }
    2 -> `DataStoreImpl$data$1$3`(startState as LifecycleCoroutineScopeImpl?, completion, 2).also { it.receiver = value }
    3 -> `DataStoreImpl$data$1$3`(startState as Settings?, completion, 3).also { it.receiver = value }
    else -> `DataStoreImpl$data$1$3`(startState as LocationViewModel?, completion, 4).also { it.receiver = value }
  }

  override fun invoke(first: Any?, second: Any?): Any? = when (classId) {
    0 -> (create(first, second as Continuation<*>) as `DataStoreImpl$data$1$3`).invokeSuspend(Result.success(Unit))
    1 -> (create(first, second as Continuation<*>) as `DataStoreImpl$data$1$3`).invokeSuspend(Result.success(Unit))
    // For these bodies the result of invokeSuspend is dropped and Unit is returned.
    2 -> {
      (create(first, second as Continuation<*>) as `DataStoreImpl$data$1$3`).invokeSuspend(Result.success(Unit))
      Unit
    }
    3 -> {
      (create(first, second as Continuation<*>) as `DataStoreImpl$data$1$3`).invokeSuspend(Result.success(Unit))
      Unit
    }
    else -> {
      (create(first, second as Continuation<*>) as `DataStoreImpl$data$1$3`).invokeSuspend(Result.success(Unit))
      Unit
    }
  }

  public override fun invokeSuspend(result: Result<Any?>): Any? = when (classId) {
    0 -> {
      result.getOrThrow()
      val state = receiver as State<*>
      // True only for data that is not newer than the start state.
      state is Data<*> && state.version <= (startState as Data<*>).version
    }
    1 -> {
      result.getOrThrow()
      val scope = receiver as CoroutineScope
      val state = startState as CursorAnimationState
      // Taking the previous job out first empties the slot, so the compareAndSet below can only
      // succeed while no other caller has published a job.
      val previousJob = state.animationJob.getAndSet(null)
      val animationJob = state.animationJob
      val job = scope.launch(
        block = `RippleNode$onAttach$1`(previousJob, state, null, 13) as suspend CoroutineScope.() -> Unit
      )
      // Publish the new job unless another caller has already set one.
      var started = true
      while (!animationJob.compareAndSet(null, job)) {
        // compareAndSet failed but the slot is still empty, so the loop retries instead of giving
        // up.
        if (animationJob.get() != null) {
          started = false
          break
        }
      }
      // false means another job already holds the slot and this job was not stored in it.
      started
    }
    2 -> {
      result.getOrThrow()
      val scope = receiver as CoroutineScope
      val lifecycleScope = startState as LifecycleCoroutineScopeImpl
      val lifecycle = lifecycleScope.lifecycle
      // Only DESTROYED is below INITIALIZED, so the observer is added for any live lifecycle and
      // the calling coroutine's job is cancelled otherwise.
      if (lifecycle.currentState >= Lifecycle.State.INITIALIZED) {
        lifecycle.addObserver(lifecycleScope)
      } else {
        scope.coroutineContext[Job]?.cancel()
      }
      Unit
    }
  }
}
