/*
 * Packs several unrelated composable bodies behind one two-argument function object. It holds four
 * stored values plus classId, and invoke picks a branch by classId that casts the stored values
 * back to the types that branch needs. Some branches forward everything to a screen composable:
 * the drawer, the popup or one of the modals. Others build a box or a top app bar inline. The
 * secondary constructors only reorder or drop arguments before delegating, so what a branch finds
 * in third or fourth depends on which constructor built the instance.
 */
package org.seldetec.patkek.ascomplete.ui.map.poi

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.text.`BasicTextKt$$ExternalSyntheticLambda0`
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider
import androidx.compose.material3.`AndroidMenu_androidKt$$ExternalSyntheticLambda1`
import androidx.compose.material3.AppBarKt
import androidx.compose.material3.`TooltipKt$$ExternalSyntheticLambda0`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.RulerKt
import androidx.compose.ui.node.ComposeUiNode
import kotlin.ExceptionsKt
import kotlin.Function
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import org.seldetec.patkek.ascomplete.data.network.ProxyIpStatus
import org.seldetec.patkek.ascomplete.data.preferences.AppLanguage
import org.seldetec.patkek.ascomplete.data.preferences.AppTheme
import org.seldetec.patkek.ascomplete.data.preferences.Settings
import org.seldetec.patkek.ascomplete.domain.map.MapBackground
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.ui.about.`AboutScreenKt$$ExternalSyntheticLambda1`
import org.seldetec.patkek.ascomplete.ui.about.`AboutScreenKt$$ExternalSyntheticLambda2`
import org.seldetec.patkek.ascomplete.ui.poi.details.PoiPopupKt
import org.seldetec.patkek.ascomplete.ui.settings.ProfileRouteKt
import org.seldetec.patkek.ascomplete.ui.settings.components.ThemeModalKt
import org.maplibre.compose.camera.CameraState

/**
 * Composable lambdas of several screens sharing one class; [classId] selects which one runs.
 */
class PoiDrawerLambda
(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val classId: Int) :
    Function2<Any?, Any?, Any?> {

    // The extra Int is dropped and the arguments keep their order, so third must already hold the
    // function the chosen branch expects there.
    constructor(first: Any?, second: Any?, third: Function<*>, fourth: Any?, ignored: Int, classId: Int) :
        this(first, second, third, fourth, classId)

    // The modal callbacks are stored swapped: the select callback goes to [third], the dismiss callback to [fourth].
    constructor(title: String, selected: Enum<*>, onDismiss: Function0<*>, onSelect: Function1<*, *>, ignored: Int, classId: Int) :
        this(title, selected, onSelect, onDismiss, classId)

    // Compose calls this with the current composer and the changed mask in p2, and the result is
    // always Unit. If the stored values do not have the types the branch for classId expects, the
    // first cast that fails throws a ClassCastException.
    override fun invoke(p1: Any?, p2: Any?) : Any? {
        val composer = p1 as GapComposer
        val it = p2 as Int

        // Values 0 to 6 are matched exactly; any other classId, including a negative one, falls
        // through to the theme modal.
        return when (classId) {

            0 -> {
                val features = first as List<*>
                val cameraState = second as CameraState
                val onSelect = third as Function1<*, *>
                val onClose = fourth as Function2<*, *, *>

                // The incoming mask is not forwarded; a fixed value goes through
                // updateChangedFlags instead.
                ExceptionsKt.PoiDrawer(features, cameraState, onSelect, onClose, composer, EffectsKt.updateChangedFlags(1))
                Unit
            }

            1 -> {
                val modifier = first as Modifier
                val stateHolder = second as MutableState<*>
                val content = third as ComposableLambdaImpl
                val menuProvider = fourth as BasicTextContextMenuProvider

                // Box that records its layout position and hosts the context menu
                if (composer.shouldExecute(it and 1, (it and 3) != 2)) {
                    // The block runs only when shouldExecute allows it. For example, it = 2 gives
                    // (2 and 3) == 2, so false is passed as the second argument. Composer.Empty
                    // means this slot was never written, so the position callback is built once
                    // and reused on later recompositions.
                    var onPositioned = composer.rememberedValue()
                    val empty = Composer.Empty
                    if (onPositioned === empty) {
                        onPositioned = `BasicTextKt$$ExternalSyntheticLambda0`(stateHolder, 6)
                        composer.updateRememberedValue(onPositioned)
                    }
                    // onGloballyPositioned calls the remembered callback after each layout pass
                    // that places the box.
                    val positionedModifier = RulerKt.onGloballyPositioned(modifier, onPositioned as Function1<*, *>)

                    val maybeCachedBoxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, true)
                    val combine = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, positionedModifier)
                    val constructor = ComposeUiNode.Constructor

                    // Opens the node group that end(true) below closes, so the content and the
                    // context menu emitted in between become children of this box node.
                    composer.startReusableNode()

                    // On first composition a new UI node is created; later passes reuse the
                    // existing one.
                    if (composer.inserting) composer.createNode(constructor)
                    else composer.useNode()

                    // The setters run in a fixed sequence: measure policy, composition locals and
                    // key hash, then the modifier materialized against the current composer.
                    Updater.set_impl(composer, maybeCachedBoxMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, combine, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)

                    content.invoke(composer, 0)

                    // Remembered slots are read by position, so this second lookup must keep its
                    // place after the first; swapping them would hand each caller the other's
                    // stored lambda.
                    var menuCallback = composer.rememberedValue()
                    if (menuCallback === empty) {
                        menuCallback = `TooltipKt$$ExternalSyntheticLambda0`(stateHolder, 7)
                        composer.updateRememberedValue(menuCallback)
                    }
                    // The context menu is composed after content, so it comes later in the box's
                    // child order.
                    menuProvider.ContextMenu(menuCallback as Function0<*>, composer, 6)
                    composer.end(true)
                } else {
                    // On the skipping path, skipToGroupEnd keeps the group's earlier output as it
                    // was.
                    composer.skipToGroupEnd()
                }
                Unit
            }

            2 -> {
                val selectedPoi = first as SelectedPoi
                val onDismiss = second as Function0<*>
                val onZoom = third as Function0<*>
                val modifier = fourth as Modifier

                // All four values are forwarded in stored order: the selected POI, the dismiss
                // callback, the zoom callback and the modifier.
                PoiPopupKt.PoiPopup(selectedPoi, onDismiss, onZoom, modifier, composer, EffectsKt.updateChangedFlags(3081))
                Unit
            }

            3 -> {
                // Builds a top app bar with a fixed title lambda. The two slot lambdas are wrapped
                // by rememberComposableLambda under fixed keys, so the same instances survive
                // recomposition.
                val scrollBehavior = first as MutableState<*>
                val proxyStatus = second as ProxyIpStatus
                val vm = third as Function0<*>
                val items = fourth as State<*>

                if (composer.shouldExecute(it and 1, (it and 3) != 2)) AppBarKt.TopAppBar_GHTll3U(
                    ProfileRouteKt.`_lambda$_1009683968`,
                    null,
                    Expect_jvmKt.rememberComposableLambda(-118609346,
                        `AndroidMenu_androidKt$$ExternalSyntheticLambda1`(scrollBehavior, 4), composer),
                    Expect_jvmKt.rememberComposableLambda(-939253835,
                        `AboutScreenKt$$ExternalSyntheticLambda2`(proxyStatus, vm, items, 5), composer),
                    0F,
                    null,
                    null,
                    composer,
                    3462,
                    242
                ) else composer.skipToGroupEnd()
                Unit
            }

            4 -> {
                // Builds the same bar as branch 3 with a different title and different slot
                // lambdas. Each stored value is cast to the type its slot lambda takes.
                val color = first as Function0<*>
                val browserState = second as Settings
                val context = third as ProxyIpStatus
                val build = fourth as Function0<*>

                if (composer.shouldExecute(it and 1, (it and 3) != 2)) AppBarKt.TopAppBar_GHTll3U(
                    ProfileRouteKt.`lambda$160558934`,
                    null,
                    Expect_jvmKt.rememberComposableLambda(
                        158724568,
                        `AboutScreenKt$$ExternalSyntheticLambda1`(color, 10), composer),
                    Expect_jvmKt.rememberComposableLambda(
                        -89997119,
                        `AboutScreenKt$$ExternalSyntheticLambda2`(browserState, context, build), composer),
                    0F,
                    null,
                    null,
                    composer,
                    3462,
                    242
                ) else composer.skipToGroupEnd()
                Unit
            }
            5 -> {
                // The swapped constructor put the select callback in third and the dismiss
                // callback in fourth. Passing fourth before third hands LanguageModal the dismiss
                // callback first, matching that constructor's own argument order.
                val q = first as String
                val lang = second as AppLanguage
                val setLang = third as Function1<*, *>
                val close = fourth as Function0<*>
                ThemeModalKt.LanguageModal(q, lang,
                    close, setLang, composer, EffectsKt.updateChangedFlags(385))
                Unit
            }
            6 -> {
                val q = first as String
                val s = second as MapBackground
                val cir = third as Function1<*, *>
                val vec = fourth as Function0<*>
                // Same swap as the language modal: the dismiss callback is passed before the
                // select callback.
                ThemeModalKt.MapStyleModal(q, s,
                    vec, cir, composer, EffectsKt.updateChangedFlags(385))
                Unit
            }
            else -> {
                val q = first as String
                val t = second as AppTheme
                val boi = third as Function1<*, *>
                val dev = fourth as Function0<*>
                // Same swap again, so ThemeModal receives the dismiss callback first and the
                // select callback second.
                ThemeModalKt.ThemeModal(q, t,
                    dev, boi, composer, EffectsKt.updateChangedFlags(385))
                Unit
            }
        }
    }
}
