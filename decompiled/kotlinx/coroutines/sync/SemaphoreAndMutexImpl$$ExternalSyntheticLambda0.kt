package kotlinx.coroutines.sync

import androidx.compose.foundation.contextmenu.`ContextMenuUiKt$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.text.HandleState
import androidx.compose.foundation.text.input.internal.CoreTextFieldSemanticsModifierNode
import androidx.compose.foundation.text.selection.SelectionMagnifierKt
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.foundation.text.selection.`TextFieldSelectionManager_androidKt$$ExternalSyntheticLambda4`
import androidx.compose.material3.CardKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.`Recomposer$$ExternalSyntheticLambda6`
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntSize
import androidx.navigation.`Navigator$$ExternalSyntheticLambda1`
import kotlin.coroutines.CoroutineContext
import org.seldetec.patkek.ascomplete.ui.poi.tagging.PoiTaggingDialogKt
import org.maplibre.compose.layers.`Layer$$ExternalSyntheticLambda0`

// Merged lambda class: the class id selects which lambda body runs.
class `SemaphoreAndMutexImpl$$ExternalSyntheticLambda0` (
    @JvmField val `$r8$classId`: Int,
    @JvmField val `f$0`: Any?,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Each branch casts the captured value and the three arguments to the types that branch
     * expects, so the class id and the arguments passed in must match.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (`$r8$classId`) {
            0 -> {
                // The cause, value and context are never read, so the permit is handed back on
                // every call whatever the cause.
                val semaphore = `f$0` as SemaphoreAndMutexImpl
                val cause = p1 as Throwable?
                val param = p2 as Unit?
                val context = p3 as CoroutineContext?
                semaphore.release()
            }

            1 -> {
                // Only the current change's position reaches the callback, so it gets an absolute
                // pointer position rather than a drag delta; the down event and drag amount are
                // ignored.
                val onDrag = `f$0` as Function1<Offset, Unit>
                val down = p1 as PointerInputChange?
                val change = p2 as PointerInputChange
                val dragAmount = p3 as Offset?
                onDrag(change.position)
                Unit
            }

            2 -> {
                val node = `f$0` as CoreTextFieldSemanticsModifierNode
                // Offsets may come in either coordinate space; when not relative to the original
                // text they are mapped back before any comparison with the stored selection.
                var start = p1 as Int
                var end = p2 as Int
                val relativeToOriginal = p3 as Boolean
                if (!relativeToOriginal) start = node.offsetMapping.transformedToOriginal(start)
                if (!relativeToOriginal) end = node.offsetMapping.transformedToOriginal(end)
                // A disabled field rejects the request and leaves selection and handles untouched.
                if (!node.enabled) return false
                // An unchanged selection returns false with no side effects, so true always means
                // a new selection was applied.
                if (
                    start != node.value.selection.start ||
                    end != node.value.selection.end
                ) {
                    // min and max are used because start may exceed end for a reversed selection;
                    // with text length 5, (2, 7) and (-1, 3) are both rejected.
                    if (
                        minOf(start, end) < 0 ||
                        maxOf(start, end) > node.value.annotatedString.length
                    ) {
                        // An out-of-range request also hides the toolbar and handles, so none stay
                        // on screen for a selection that was never applied.
                        node.manager.updateFloatingToolbar(false)
                        node.manager.handleState = HandleState.None
                        return false
                    }
                    // Only a non-empty range given in transformed coordinates enters selection
                    // mode; a collapsed cursor or an original-coordinate request clears the
                    // toolbar and handles instead.
                    if (!relativeToOriginal && start != end) {
                        node.manager.enterSelectionMode(true)
                    } else {
                        node.manager.updateFloatingToolbar(false)
                        node.manager.handleState = HandleState.None
                    }
                    // The text is kept as is; only the selection range changes.
                    node.state.onValueChange(
                        TextFieldValue(
                            node.value.annotatedString, TextRange(start, end)
                        )
                    )
                    return true
                } else return false
            }

            3 -> {
                val manager = `f$0` as TextFieldSelectionManager
                val modifier = p1 as Modifier
                val composer = p2 as GapComposer
                // This replace group must be closed by the end(false) below on every path, or the
                // composer's group stack is left unbalanced.
                composer.startReplaceGroup(1980580247)
                val density = composer.consume(LocalDensity)
                var sizeValue = composer.rememberedValue()
                // The size state is created once and kept across recompositions; it starts at a
                // zero size.
                if (sizeValue === Composer.Empty) {
                    sizeValue = mutableStateOf(IntSize(0L))
                    composer.updateRememberedValue(sizeValue)
                }
                val magnifierSize = sizeValue as MutableState<*>
                val changedInstance = composer.changedInstance(manager)
                var centerValue = composer.rememberedValue()
                // The center lambda is rebuilt when a different manager instance arrives, so it
                // never reads a stale manager.
                if (changedInstance || centerValue === Composer.Empty) {
                    centerValue = `Recomposer$$ExternalSyntheticLambda6`(manager, 14, magnifierSize)
                    composer.updateRememberedValue(centerValue)
                }
                val magnifierCenter = centerValue as Function0<*>
                val changed = composer.changed(density)
                var sizeCallbackValue = composer.rememberedValue()
                // The size callback captures density and is rebuilt when density changes, so its
                // pixel-to-dp conversion stays current.
                if (changed || sizeCallbackValue === Composer.Empty) {
                    sizeCallbackValue = `TextFieldSelectionManager_androidKt$$ExternalSyntheticLambda4`(density, magnifierSize, 0)
                    composer.updateRememberedValue(sizeCallbackValue)
                }
                val onSizeChanged = sizeCallbackValue as Function1<*, *>
                val unspecifiedVector = SelectionMagnifierKt.UnspecifiedAnimationVector2D
                val result = AbsoluteAlignment.`composed$default`(
                    modifier,
                    `ContextMenuUiKt$$ExternalSyntheticLambda0`(magnifierCenter, onSizeChanged)
                )
                composer.end(false)
                result
            }

            4 -> {
                val errorLogger = `f$0` as `Navigator$$ExternalSyntheticLambda1`
                // The coroutine context is ignored; the throwable is passed on even when null.
                val throwable = p1 as Throwable?
                val ctx = p3 as CoroutineContext?
                errorLogger(throwable)
                Unit
            }

            5 -> {
                // The cause and context are unused; the lock is released whatever the cause.
                val mutex = `f$0` as MutexImpl
                val cause = p1 as Throwable?
                val state = p2 as Unit?
                val context = p3 as CoroutineContext?
                // Clear the owner before releasing the lock.
                MutexImpl.`owner$volatile$FU`.set(mutex, null)
                // Passing null as the owner relies on the owner field having been cleared just
                // above.
                mutex.unlock(null)
            }

        }
    }

    /**
     * The owner argument is unused; this builds the branch that clears the mutex owner and
     * unlocks.
     */
    constructor (mutex: MutexImpl, owner: MutexImpl.CancellableContinuationWithOwner) : this(5, mutex)
}
