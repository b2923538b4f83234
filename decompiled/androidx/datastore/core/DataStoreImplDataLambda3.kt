/*
 * Five unrelated two-argument suspend bodies share one class. classId picks the body, and
 * startState holds the value captured when the lambda was built. Each call goes through invoke,
 * which uses create to clone the instance with the same classId and startState, stores the first
 * argument in receiver, and runs invokeSuspend on that clone at once. The bodies cover a DataStore
 * version check, swapping a cursor animation job, attaching a lifecycle observer, writing Settings
 * into preferences and replacing the location UI state. No body calls a suspend function, so each
 * finishes in a single invokeSuspend pass.
 */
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
  /**
   * Set by create from the lambda's first argument. Each body casts it to the type it expects, so
   * an argument of the wrong type fails with ClassCastException.
   */
  var receiver: Any? = null
  /**
   * Captured at construction and passed unchanged into every clone that create makes.
   */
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
   * classId picks the cast applied to startState. Any id above 3 is rebuilt as id 4, so an unknown
   * id lands in the location body.
   */
  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = when (classId) {
    0 -> `DataStoreImpl$data$1$3`(startState as State<*>?, completion, 0).also { it.receiver = value }
    1 -> `DataStoreImpl$data$1$3`(startState as CursorAnimationState?, completion, 1).also { it.receiver = value }
    2 -> `DataStoreImpl$data$1$3`(startState as LifecycleCoroutineScopeImpl?, completion, 2).also { it.receiver = value }
    3 -> `DataStoreImpl$data$1$3`(startState as Settings?, completion, 3).also { it.receiver = value }
    else -> `DataStoreImpl$data$1$3`(startState as LocationViewModel?, completion, 4).also { it.receiver = value }
  }

  /**
   * Ids 0 and 1 return the body's Boolean result. The other ids run their body only for its side
   * effects and return Unit.
   */
  override fun invoke(first: Any?, second: Any?): Any? = when (classId) {
    0 -> (create(first, second as Continuation<*>) as `DataStoreImpl$data$1$3`).invokeSuspend(Result.success(Unit))
    1 -> (create(first, second as Continuation<*>) as `DataStoreImpl$data$1$3`).invokeSuspend(Result.success(Unit))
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
      // Rethrows a failed start result before any state is read.
      result.getOrThrow()
      // For example, a receiver with version 4 against a start version of 5 gives true, and
      // version 6 gives false. A non-Data receiver gives false without casting startState.
      val state = receiver as State<*>
      // True only for data that is not newer than the start state.
      state is Data<*> && state.version <= (startState as Data<*>).version
    }
    1 -> {
      result.getOrThrow()
      val scope = receiver as CoroutineScope
      val state = startState as CursorAnimationState
      // Takes the current job out of the shared slot and hands it, with state, to the launched
      // block. The slot is left empty so the compareAndSet below can fill it.
      val previousJob = state.animationJob.getAndSet(null)
      val animationJob = state.animationJob
      val job = scope.launch(
        block = `RippleNode$onAttach$1`(previousJob, state, null, 13) as suspend CoroutineScope.() -> Unit
      )
      // Publish the new job unless another caller has already set one.
      var started = true
      // The loop repeats only when compareAndSet fails and get() then reads null, meaning the slot
      // was filled and emptied again between the two reads.
      while (!animationJob.compareAndSet(null, job)) {
        if (animationJob.get() != null) {
          started = false
          job.cancel()
          break
        }
      }
      // false means another job already holds the slot; this job was cancelled, not stored.
      started
    }
    2 -> {
      result.getOrThrow()
      val scope = receiver as CoroutineScope
      val lifecycleScope = startState as LifecycleCoroutineScopeImpl
      val lifecycle = lifecycleScope.lifecycle
      // Lifecycle states are ordered DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED, so only a
      // destroyed lifecycle takes the else branch.
      if (lifecycle.currentState >= Lifecycle.State.INITIALIZED) {
        lifecycle.addObserver(lifecycleScope)
      } else {
        // Cancels the receiving scope's Job instead of observing a destroyed lifecycle. If the
        // scope's context has no Job, nothing happens.
        scope.coroutineContext[Job]?.cancel()
      }
      Unit
    }
    3 -> {
      // The receiver is the editable preferences of an edit block. Every Settings field below is
      // written into it, replacing earlier values.
      val preferences = receiver as MutablePreferences
      result.getOrThrow()
      val settings = startState as Settings
      run {
        preferences.set(DataStoreSettingsRepository.KEY_INTRO_SHOWN, settings.introShown)
        preferences.set(DataStoreSettingsRepository.KEY_USE_PROXY, settings.useProxy)
        // Enums are stored by name. Map background and theme are also lowercased, so an entry
        // named DARK would be stored as dark.
        preferences.set(DataStoreSettingsRepository.KEY_PROXY_TYPE, settings.proxyType.name)
        preferences.set(DataStoreSettingsRepository.KEY_PROXY_ADDRESS, settings.proxyAddress)
        preferences.set(DataStoreSettingsRepository.KEY_PROXY_PORT, settings.proxyPort)
        preferences.set(DataStoreSettingsRepository.KEY_DISPLAY_PROXY_STATUS, settings.displayProxyStatus)
        preferences.set(DataStoreSettingsRepository.KEY_FETCH_PROXY_STATUS, settings.fetchProxyStatus)
        preferences.set(DataStoreSettingsRepository.KEY_USE_AUTO_DOWNLOAD_DATA, settings.autoDownloadData)
        preferences.set(DataStoreSettingsRepository.KEY_DELETE_DATA_AFTER, settings.deleteDataAfter)
        // Both lists and the map position are stored as JSON strings using the default Json
        // configuration, so reading them back needs the same serializers.
        val json = Json.Default
        val downloadedAreas = settings.downloadedAreas
        preferences.set(DataStoreSettingsRepository.KEY_DOWNLOADED_AREAS, json.encodeToString(ListSerializer(StoredArea.serializer()), downloadedAreas))
        val pendingUploads = settings.pendingUploads
        preferences.set(DataStoreSettingsRepository.KEY_PENDING_UPLOADS, json.encodeToString(ListSerializer(PendingOsmEdit.serializer()), pendingUploads))
        preferences.set(DataStoreSettingsRepository.KEY_PENDING_CHANGES, settings.pendingChanges)
        val mapPos = settings.mapPos
        val encodedMapPos = json.encodeToString(Position.serializer(), mapPos)
        preferences.set(DataStoreSettingsRepository.KEY_MAP_POS, encodedMapPos)
        preferences.set(DataStoreSettingsRepository.KEY_MAP_ZOOM, settings.mapZoom)
        preferences.set(DataStoreSettingsRepository.KEY_MAP_BACKGROUND, settings.mapBackground.name.lowercase())
        preferences.set(DataStoreSettingsRepository.KEY_APP_THEME, settings.appTheme.name.lowercase())
        // Language is stored by its tag property, not by an enum name.
        preferences.set(DataStoreSettingsRepository.KEY_APP_LANGUAGE, settings.appLanguage.tag)
      }
      Unit
    }
    else -> {
      val location = receiver as Location
      result.getOrThrow()
      val viewModel = startState as LocationViewModel
      run {
        // Retries until compareAndSet succeeds, so a writer that changes the value between the
        // read and the swap cannot make the swap fail silently. previous is used only for the
        // comparison, because the new state does not depend on it.
        val uiState = viewModel._uiState
        var previous: LocationUiState
        var next: LocationUiState
        do {
          previous = uiState.value
          next = LocationUiState(location, false, null)
        } while (!uiState.compareAndSet(previous, next))
      }
      Unit
    }
  }
}
