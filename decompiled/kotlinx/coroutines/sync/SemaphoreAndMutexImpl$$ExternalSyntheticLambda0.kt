/*
 * Routes one three-argument callback to one of eight unrelated bodies, chosen by the class id
 * fixed at construction; the single captured object is cast to whatever that body needs. Two
 * bodies release a coroutine permit or lock, one forwards a drag position, one applies a
 * text-field selection request, and one forwards an error. Three emit Compose UI: a magnifier
 * modifier, a scrolling column of credit and library entries, and a padded text button. Each body
 * casts its own arguments, so a caller must pass the types that match the id or a
 * ClassCastException follows.
 */
package kotlinx.coroutines.sync

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.contextmenu.`ContextMenuUiKt$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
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
import androidx.compose.runtime.Updater
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidUriHandler
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntSize
import androidx.core.os.HandlerCompat
import androidx.navigation.`Navigator$$ExternalSyntheticLambda1`
import kotlin.coroutines.CoroutineContext
import kotlin.math.MathKt
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.ui.about.`AboutScreenKt$$ExternalSyntheticLambda5`
import org.seldetec.patkek.ascomplete.ui.poi.tagging.PoiTaggingDialogKt
import org.seldetec.patkek.ascomplete.ui.settings.components.ThemeModalKt
import org.maplibre.compose.layers.`Layer$$ExternalSyntheticLambda0`

// Merged lambda class: the class id selects which lambda body runs.
class `SemaphoreAndMutexImpl$$ExternalSyntheticLambda0` (
    @JvmField val `$r8$classId`: Int,
    @JvmField val `f$0`: Any?,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * The when is an expression, so each branch's last value becomes the result; id 2 instead
     * returns a Boolean from inside its branch, and id 3 yields the Modifier it builds.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (`$r8$classId`) {
            0 -> {
                // Id 0 gives back one permit whatever the cause, value or context. Those three are
                // only cast, so an argument of another type fails its cast before release runs.
                val semaphore = `f$0` as SemaphoreAndMutexImpl
                val cause = p1 as Throwable?
                val param = p2 as Unit?
                val context = p3 as CoroutineContext?
                semaphore.release()
            }

            1 -> {
                // Id 1 ignores the down event and the drag delta and reports only the absolute
                // position of the current change, so the receiver learns where the pointer is
                // rather than how far it moved. The change cast is non-null, so p2 must not be
                // null.
                val onDrag = `f$0` as Function1<Offset, Unit>
                val down = p1 as PointerInputChange?
                val change = p2 as PointerInputChange
                val dragAmount = p3 as Offset?
                onDrag(change.position)
                Unit
            }

            2 -> {
                // Id 2 handles a request to set the selection. When relativeToOriginal is false,
                // the offsets are in transformed-text coordinates and are mapped back to the
                // original text first, so every later check compares original offsets.
                val node = `f$0` as CoreTextFieldSemanticsModifierNode
                var start = p1 as Int
                var end = p2 as Int
                val relativeToOriginal = p3 as Boolean
                if (!relativeToOriginal) start = node.offsetMapping.transformedToOriginal(start)
                if (!relativeToOriginal) end = node.offsetMapping.transformedToOriginal(end)
                // A disabled field refuses every request after the mapping but before any state is
                // touched.
                if (!node.enabled) return false
                // A request equal to the current selection changes nothing and yields false, so
                // repeating an identical request has no side effect.
                if (
                    start != node.value.selection.start ||
                    end != node.value.selection.end
                ) {
                    // The bounds hold for either order of start and end. With a text length of 5,
                    // (4, 2) passes, while (2, 7) or (-1, 3) hides the toolbar, clears the handles
                    // and reports failure without changing the value.
                    if (
                        minOf(start, end) < 0 ||
                        maxOf(start, end) > node.value.annotatedString.length
                    ) {
                        node.manager.updateFloatingToolbar(false)
                        node.manager.handleState = HandleState.None
                        return false
                    }
                    // Only a non-empty range given in transformed coordinates enters selection
                    // mode. A collapsed cursor such as (3, 3), or any range given relative to the
                    // original text, instead hides the toolbar and clears the handles.
                    if (!relativeToOriginal && start != end) {
                        node.manager.enterSelectionMode(true)
                    } else {
                        node.manager.updateFloatingToolbar(false)
                        node.manager.handleState = HandleState.None
                    }
                    // Keeps the existing text and replaces only the selection; mapped offsets 2
                    // and 4 produce TextRange(2, 4), after which true is returned.
                    node.state.onValueChange(
                        TextFieldValue(
                            node.value.annotatedString, TextRange(start, end)
                        )
                    )
                    return true
                } else return false
            }

            3 -> {
                // Id 3 builds a magnifier modifier inside its own replace group. The
                // startReplaceGroup here and the end(false) below must stay paired, or the
                // composer's group stack is left unbalanced.
                val manager = `f$0` as TextFieldSelectionManager
                val modifier = p1 as Modifier
                val composer = p2 as GapComposer
                composer.startReplaceGroup(1980580247)
                val density = composer.consume(LocalDensity)
                // The size state is created once with IntSize(0L) and then reused on every
                // recomposition; both lambdas below receive this same state.
                var sizeValue = composer.rememberedValue()
                if (sizeValue === Composer.Empty) {
                    sizeValue = mutableStateOf(IntSize(0L))
                    composer.updateRememberedValue(sizeValue)
                }
                val magnifierSize = sizeValue as MutableState<*>
                // The center lambda is rebuilt only when a different manager instance arrives, so
                // it always captures the current manager.
                val changedInstance = composer.changedInstance(manager)
                // Remembered slots are read in call order, so these three remember steps must keep
                // this sequence across compositions.
                var centerValue = composer.rememberedValue()
                if (changedInstance || centerValue === Composer.Empty) {
                    centerValue = `Recomposer$$ExternalSyntheticLambda6`(manager, 14, magnifierSize)
                    composer.updateRememberedValue(centerValue)
                }
                val magnifierCenter = centerValue as Function0<*>
                // The size callback captures the density, so it is rebuilt when the density value
                // changes; otherwise the remembered one is reused.
                val changed = composer.changed(density)
                var sizeCallbackValue = composer.rememberedValue()
                if (changed || sizeCallbackValue === Composer.Empty) {
                    sizeCallbackValue = `TextFieldSelectionManager_androidKt$$ExternalSyntheticLambda4`(density, magnifierSize, 0)
                    composer.updateRememberedValue(sizeCallbackValue)
                }
                val onSizeChanged = sizeCallbackValue as Function1<*, *>
                val unspecifiedVector = SelectionMagnifierKt.UnspecifiedAnimationVector2D
                // The center and size lambdas are handed to a composed modifier chained onto the
                // incoming one, and that modifier is this id's result.
                val result = AbsoluteAlignment.`composed$default`(
                    modifier,
                    `ContextMenuUiKt$$ExternalSyntheticLambda0`(magnifierCenter, onSizeChanged)
                )
                composer.end(false)
                result
            }

            4 -> {
                // Id 4 passes only the throwable on to the logger; the second argument is never
                // read, and the context is only cast.
                val errorLogger = `f$0` as `Navigator$$ExternalSyntheticLambda1`
                val throwable = p1 as Throwable?
                val ctx = p3 as CoroutineContext?
                errorLogger(throwable)
                Unit
            }

            5 -> {
                // Id 5 releases a mutex whatever the cause, value or context. It is the body that
                // the secondary constructor at the end selects.
                val mutex = `f$0` as MutexImpl
                val cause = p1 as Throwable?
                val state = p2 as Unit?
                val context = p3 as CoroutineContext?
                // Clear the owner before releasing the lock.
                MutexImpl.`owner$volatile$FU`.set(mutex, null)
                // Unlock is called with null as the owner, and its result is the value this branch
                // returns.
                mutex.unlock(null)
            }

            6 -> {
                // Id 6 emits a vertically scrolling column that fills the space inside
                // innerPadding, with an extra 16 of padding, and lists titled entries whose clicks
                // go through uriHandler.
                val uriHandler = `f$0` as AndroidUriHandler
                val innerPadding = p1 as PaddingValues
                val composer = p2 as GapComposer
                var dirty = p3 as Int
                // When the bits under mask 6 say nothing about innerPadding, the composer is asked
                // about it: a change records 4 and no change records 2. For example, dirty 0 with
                // unchanged padding becomes 2.
                if ((dirty and 6) == 0) {
                    dirty = dirty or if (composer.changed(innerPadding)) 4 else 2
                }
                // The second argument is false only when dirty masked by 0x13 equals 18, which
                // lets the composer skip. For example, dirty 18 gives 18 and may skip, while dirty
                // 20 (padding changed) gives 16 and runs the body.
                if (composer.shouldExecute(dirty and 1, (dirty and 0x13) != 18)) {
                    val modifier = ImageKt.`verticalScroll$default`(
                        OffsetKt.`padding_VpY3zN4$default`(
                            OffsetKt.padding(SizeKt.FillWholeMaxSize, innerPadding), 16.0f, 0.0f, 2
                        ),
                        ImageKt.rememberScrollState(composer)
                    )
                    // Children are laid out top to bottom and aligned to the start edge.
                    val measurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, composer, 0)
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, modifier)
                    val constructor = ComposeUiNode.Constructor
                    // Emit the column layout node.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    // Each entry below follows one pattern: resolve the title and description
                    // strings, take the open-in-new icon, and remember a click lambda bound to
                    // uriHandler with its own integer, rebuilt only when the handler instance
                    // changes. The integers 8 through 15 are each used exactly once.
                    ThemeModalKt.TitleEntry(MathKt.stringResource(R.string.author_and_contributors, composer), composer, 0)
                    val authorRole = MathKt.stringResource(R.string.author_role, composer)
                    val authorIcon = HandlerCompat.getOpenInNew()
                    val authorChanged = composer.changedInstance(uriHandler)
                    var authorClick = composer.rememberedValue()
                    if (authorChanged || authorClick === Composer.Empty) {
                        authorClick = `AboutScreenKt$$ExternalSyntheticLambda5`(uriHandler, 10)
                        composer.updateRememberedValue(authorClick)
                    }
                    // This first entry passes a literal title and flag 6, where the others pass 0.
                    // Its remembered slot, like every other here, must keep its position in this
                    // order across compositions.
                    ThemeModalKt.ClickableEntry("Alex Example", authorRole, null, authorIcon, authorClick as Function0<*>, composer, 6, 4)
                    val contributorsTitle = MathKt.stringResource(R.string.contributors, composer)
                    val contributorsDesc = MathKt.stringResource(R.string.view_contributors_file, composer)
                    val contributorsIcon = HandlerCompat.getOpenInNew()
                    val contributorsChanged = composer.changedInstance(uriHandler)
                    var contributorsClick = composer.rememberedValue()
                    if (contributorsChanged || contributorsClick === Composer.Empty) {
                        contributorsClick = `AboutScreenKt$$ExternalSyntheticLambda5`(uriHandler, 11)
                        composer.updateRememberedValue(contributorsClick)
                    }
                    ThemeModalKt.ClickableEntry(contributorsTitle, contributorsDesc, null, contributorsIcon, contributorsClick as Function0<*>, composer, 0, 4)
                    // The dividers split the column into three sections: authors and contributors,
                    // open-source libraries, and art and assets.
                    CardKt.HorizontalDivider_9IZ8Weo(null, 0.0f, 0L, composer, 0, 7)
                    ThemeModalKt.TitleEntry(MathKt.stringResource(R.string.open_source_libraries, composer), composer, 0)
                    val composeTitle = MathKt.stringResource(R.string.lib_androidx_compose, composer)
                    val composeDesc = MathKt.stringResource(R.string.lib_androidx_compose_desc, composer)
                    val composeIcon = HandlerCompat.getOpenInNew()
                    val composeChanged = composer.changedInstance(uriHandler)
                    var composeClick = composer.rememberedValue()
                    if (composeChanged || composeClick === Composer.Empty) {
                        composeClick = `AboutScreenKt$$ExternalSyntheticLambda5`(uriHandler, 12)
                        composer.updateRememberedValue(composeClick)
                    }
                    ThemeModalKt.ClickableEntry(composeTitle, composeDesc, null, composeIcon, composeClick as Function0<*>, composer, 0, 4)
                    val maplibreTitle = MathKt.stringResource(R.string.lib_maplibre, composer)
                    val maplibreDesc = MathKt.stringResource(R.string.lib_maplibre_desc, composer)
                    val maplibreIcon = HandlerCompat.getOpenInNew()
                    val maplibreChanged = composer.changedInstance(uriHandler)
                    var maplibreClick = composer.rememberedValue()
                    if (maplibreChanged || maplibreClick === Composer.Empty) {
                        maplibreClick = `AboutScreenKt$$ExternalSyntheticLambda5`(uriHandler, 13)
                        composer.updateRememberedValue(maplibreClick)
                    }
                    ThemeModalKt.ClickableEntry(maplibreTitle, maplibreDesc, null, maplibreIcon, maplibreClick as Function0<*>, composer, 0, 4)
                    val appauthTitle = MathKt.stringResource(R.string.lib_appauth, composer)
                    val appauthDesc = MathKt.stringResource(R.string.lib_appauth_desc, composer)
                    val appauthIcon = HandlerCompat.getOpenInNew()
                    val appauthChanged = composer.changedInstance(uriHandler)
                    var appauthClick = composer.rememberedValue()
                    if (appauthChanged || appauthClick === Composer.Empty) {
                        appauthClick = `AboutScreenKt$$ExternalSyntheticLambda5`(uriHandler, 14)
                        composer.updateRememberedValue(appauthClick)
                    }
                    ThemeModalKt.ClickableEntry(appauthTitle, appauthDesc, null, appauthIcon, appauthClick as Function0<*>, composer, 0, 4)
                    val kotlinTitle = MathKt.stringResource(R.string.lib_kotlin, composer)
                    val kotlinDesc = MathKt.stringResource(R.string.lib_kotlin_desc, composer)
                    val kotlinIcon = HandlerCompat.getOpenInNew()
                    val kotlinChanged = composer.changedInstance(uriHandler)
                    var kotlinClick = composer.rememberedValue()
                    if (kotlinChanged || kotlinClick === Composer.Empty) {
                        kotlinClick = `AboutScreenKt$$ExternalSyntheticLambda5`(uriHandler, 15)
                        composer.updateRememberedValue(kotlinClick)
                    }
                    ThemeModalKt.ClickableEntry(kotlinTitle, kotlinDesc, null, kotlinIcon, kotlinClick as Function0<*>, composer, 0, 4)
                    val hiltTitle = MathKt.stringResource(R.string.lib_hilt, composer)
                    val hiltDesc = MathKt.stringResource(R.string.lib_hilt_desc, composer)
                    val hiltIcon = HandlerCompat.getOpenInNew()
                    val hiltChanged = composer.changedInstance(uriHandler)
                    var hiltClick = composer.rememberedValue()
                    if (hiltChanged || hiltClick === Composer.Empty) {
                        hiltClick = `AboutScreenKt$$ExternalSyntheticLambda5`(uriHandler, 8)
                        composer.updateRememberedValue(hiltClick)
                    }
                    ThemeModalKt.ClickableEntry(hiltTitle, hiltDesc, null, hiltIcon, hiltClick as Function0<*>, composer, 0, 4)
                    CardKt.HorizontalDivider_9IZ8Weo(null, 0.0f, 0L, composer, 0, 7)
                    ThemeModalKt.TitleEntry(MathKt.stringResource(R.string.art_and_assets, composer), composer, 0)
                    val iconsTitle = MathKt.stringResource(R.string.art_material_icons, composer)
                    val iconsDesc = MathKt.stringResource(R.string.art_material_icons_desc, composer)
                    val iconsIcon = HandlerCompat.getOpenInNew()
                    val iconsChanged = composer.changedInstance(uriHandler)
                    var iconsClick = composer.rememberedValue()
                    if (iconsChanged || iconsClick === Composer.Empty) {
                        iconsClick = `AboutScreenKt$$ExternalSyntheticLambda5`(uriHandler, 9)
                        composer.updateRememberedValue(iconsClick)
                    }
                    ThemeModalKt.ClickableEntry(iconsTitle, iconsDesc, null, iconsIcon, iconsClick as Function0<*>, composer, 0, 4)
                    // end(true) closes the node opened by startReusableNode. Otherwise, skipping
                    // to the group end keeps the previously emitted column as it was.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            else -> {
                // Any id other than 0 through 6 emits a text button with 8 of padding, whose click
                // lambda captures the blocked-packages list.
                val blockedPackages = `f$0` as SnapshotStateList<*>
                val itemScope = p1 as LazyItemScopeImpl
                val composer = p2 as GapComposer
                val changed = p3 as Int
                // This uses the same skip rule as id 6 but with a 0x11 mask: changed 16 lets the
                // composer skip, while 17 runs the body.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    var value = composer.rememberedValue()
                    // Remembered with no key, the click lambda is built on first composition only
                    // and keeps the list it captured then.
                    if (value === Composer.Empty) {
                        value = `Layer$$ExternalSyntheticLambda0`(8, blockedPackages)
                        composer.updateRememberedValue(value)
                    }
                    CardKt.TextButton(
                        value as Function0<*>,
                        OffsetKt.`padding_qDBjuR0$default`(Modifier, 0.0f, 8.0f, 0.0f, 0.0f, 13),
                        false,
                        null,
                        null,
                        null,
                        PoiTaggingDialogKt.`_lambda$_894098216`,
                        composer,
                        805306422,
                        508,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
        }
    }

    /**
     * Builds the id-5 mutex-release body from a mutex. The owner argument is not stored, so that
     * body reads only the mutex.
     */
    constructor (mutex: MutexImpl, owner: MutexImpl.CancellableContinuationWithOwner) : this(5, mutex)
}
