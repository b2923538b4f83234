/*
 * Two three-argument suspend bodies share one class. classId is fixed by the constructor used, and
 * target holds the object the body works on. invoke builds a fresh instance from its arguments and
 * runs invokeSuspend on it, with the third argument as the continuation. invokeSuspend is a small
 * state machine on label. The first pass starts a suspend call and returns COROUTINE_SUSPENDED if
 * it pauses, and a resume with label 1 rethrows any failure or passes the result on.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package androidx.datastore.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

// Two three-argument suspend lambdas share this class; classId selects the body.
class `DataStoreImpl$data$1$5` : SuspendLambda, Function3<Any?, Any?, Any?, Any?> {
  /**
   * 0 before the first step and 1 once the suspend call has started. Any other value makes
   * invokeSuspend throw.
   */
  var label: Int = 0

  val classId: Int
  var target: Any? = null

  constructor(
    it: DataStoreImpl<*>,
    completion: Continuation<*>?,
  ) : super(3, completion as Continuation<Any?>?) {
    this.classId = 0
    this.target = it
  }

  /**
   * Builds the FileReadScope body. The caller sets target after construction.
   */
  constructor(arity: Int, completion: Continuation<*>?) : super(arity, completion as Continuation<Any?>?) {
    this.classId = 1
  }

  override fun invoke(first: Any?, second: Any?, third: Any?): Any? = when (classId) {
    // Id 0 uses only the third argument, the continuation, and ignores the first two.
    0 -> `DataStoreImpl$data$1$5`(target as DataStoreImpl<*>, third as Continuation<*>).invokeSuspend(Result.success(Unit))
    else -> run {
      val readScope = first as FileReadScope<*>
      val continuation = third as Continuation<*>

      val scope = `DataStoreImpl$data$1$5`(3, continuation)
      scope.target = readScope
      scope.invokeSuspend(Result.success(Unit))
    }
  }

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    when (classId) {
      0 -> {
        when (label) {
          0 -> {
            result.getOrThrow()
            val impl = target as DataStoreImpl<*>

            // Set before the call starts, so a later resume goes to branch 1 and does not run
            // decrementCollector a second time.
            label = 1
            val suspendResult = suspend { impl.decrementCollector() }
              .startCoroutineUninterceptedOrReturn(this)
            if (suspendResult === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
          }
          1 -> result.getOrThrow()
          else -> error("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
      }
      else -> {
        when (label) {
          0 -> {
            result.getOrThrow()
            val readScope = target as FileReadScope<*>

            label = 1
            // Throws IllegalStateException if the read scope is already closed, before any file
            // access.
            if (readScope.closed.get()) error("This scope has already been closed.")

            // Returns the read result directly, or COROUTINE_SUSPENDED, in which case the value
            // comes back through branch 1 on resume.
            return suspend {
              runFileDiagnosticsIfNotCorruption(
                readScope.file,
                `FileReadScope$readData$2`(readScope, null, 0) as suspend () -> Any?
              )
            }.startCoroutineUninterceptedOrReturn(this)
          }
          1 -> return result.getOrThrow()
          else -> error("call to 'resume' before 'invoke' with coroutine")
        }
      }
    }
  }
}
