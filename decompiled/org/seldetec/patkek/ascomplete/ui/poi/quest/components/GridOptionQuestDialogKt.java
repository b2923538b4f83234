/*
 * Composable UI for a quest dialog that offers a grid of options. GridOptionQuestDialog keeps the
 * current selection in saveable state seeded from subtitle and builds a confirm callback that
 * reads that state and passes it to onOptionSelected. It then hands both, plus the options, to
 * BottomQuestDialog, whose flag argument is true only while a selection exists. GridTypeItem draws
 * one clickable tile whose colors follow isSelected. Each function compares its arguments to skip
 * unchanged recompositions and registers a block that reruns it with the same arguments.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest.components;

import androidx.compose.foundation.BorderStroke;
import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.contextmenu.ComposableSingletons$ContextMenuUiKt$$ExternalSyntheticLambda1;
import androidx.compose.foundation.contextmenu.ContextMenuUiKt$$ExternalSyntheticLambda0;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.foundation.text.CoreTextFieldKt$$ExternalSyntheticLambda17;
import androidx.compose.material3.CardKt;
import androidx.compose.material3.MaterialThemeKt$$ExternalSyntheticLambda3;
import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Recomposer$$ExternalSyntheticLambda6;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.runtime.saveable.SaverKt;
import androidx.compose.ui.Modifier;
import androidx.navigation.internal.NavDestinationImpl$$ExternalSyntheticLambda2;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.seldetec.patkek.ascomplete.ui.components.ConnectionStatusWithTooltipKt$$ExternalSyntheticLambda6;

public abstract class GridOptionQuestDialogKt {
    public static final ComposableLambdaImpl lambda$221525378;
    public static final ComposableLambdaImpl _lambda$_1227353675;

    static {
        // Built once at class load, so every caller shares these two instances under the fixed
        // keys passed first.
        lambda$221525378 = new ComposableLambdaImpl(221525378,
                new ComposableSingletons$ContextMenuUiKt$$ExternalSyntheticLambda1(6), false);
        _lambda$_1227353675 = new ComposableLambdaImpl(-1227353675,
                new ComposableSingletons$ContextMenuUiKt$$ExternalSyntheticLambda1(7), false);
    }

    public static final void GridOptionQuestDialog(String title, String subtitle, List options, Function0 onDismiss,
            Function1 onOptionSelected, GapComposer composer, int changed) {
        composer.startRestartGroup(-2129238807);
        int dirty;
        // Each parameter owns a bit slot in changed and dirty. When the caller left it unknown,
        // the composer is asked: a changed title sets 4 and an unchanged one sets 2.
        if ((changed & 6) == 0) {
            dirty = (composer.changed(title) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(subtitle) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            // Bit 0x200 selects an identity comparison for options instead of an equality check.
            dirty |= ((changed & 0x200) == 0 ? composer.changed(options) : composer.changedInstance(options)) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.changedInstance(onDismiss) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.changedInstance(onOptionSelected) ? 16384 : 8192;
        }
        // The pairs add up as 2+16+128+1024+8192 = 9362, so the body is skipped only when all five
        // parameters are marked the same.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x2493) != 9362)) {
            Object[] inputs = new Object[0];
            // A value of 32 means subtitle was reported changed, so the remembered initializer is
            // rebuilt with the new text.
            boolean subtitleChanged = (dirty & 0x70) == 32;
            Object initialValue = composer.rememberedValue();
            NeverEqualPolicy empty = Composer$Companion.Empty;
            if (subtitleChanged || initialValue == empty) {
                // The selection starts out as the given subtitle
                initialValue = new NavDestinationImpl$$ExternalSyntheticLambda2(1, subtitle);
                composer.updateRememberedValue(initialValue);
            }
            // With no inputs, rememberSaveable restores a saved selection across recreation and
            // uses the initializer only when nothing was saved.
            State selectedOption = (MutableState) SaverKt.rememberSaveable(inputs, (Function0) initialValue, composer, 0);
            // The slot value 16384 means onOptionSelected changed. The callback is rebuilt when it
            // or the state object changes, so it captures the current ones.
            boolean invalid = composer.changed(selectedOption) | (0xe000 & dirty) == 16384;
            Object onConfirm = composer.rememberedValue();
            if (invalid || onConfirm == empty) {
                onConfirm = new Recomposer$$ExternalSyntheticLambda6(selectedOption, 27, onOptionSelected);
                composer.updateRememberedValue(onConfirm);
            }
            // (dirty & 14) forwards the title slot, and (dirty >> 6) & 112 moves the onDismiss
            // slot from bits 10-12 to bits 4-6. The last 112 marks the three float arguments as
            // defaults.
            BottomQuestDialogKt.BottomQuestDialog(title, onDismiss, (Function0) onConfirm,
                    (String) selectedOption.getValue() != null, 0.0f, 0.0f, 0.0f,
                    Expect_jvmKt.rememberComposableLambda(-1750927028,
                    new ContextMenuUiKt$$ExternalSyntheticLambda0(options, 4, selectedOption), composer), composer,
                    (dirty & 14) | 12582912 | ((dirty >> 6) & 112), 112);
        } else {
            composer.skipToGroupEnd();
        }
        // Null means no restart scope is needed, so no rerun block is set.
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new MaterialThemeKt$$ExternalSyntheticLambda3(title, subtitle, options, onDismiss,
                    onOptionSelected, changed, 4);
        }
    }

    public static final void GridTypeItem(GridTypeOption option, boolean isSelected, Function0 onSelect, Modifier modifier,
            GapComposer composer, int changed) {
        composer.startRestartGroup(2100091402);
        // Unlike the dialog, this function asks the composer about all four parameters whatever
        // bits the caller passed.
        int dirty = changed | (composer.changed(option) ? 4 : 2) | (composer.changed(isSelected) ? 32 : 16)
                | (composer.changedInstance(onSelect) ? 256 : 128) | (composer.changed(modifier) ? 2048 : 1024);
        // 2+16+128+1024 = 1170, so the tile is skipped only when all four parameters are
        // unchanged.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            RoundedCornerShape shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f);
            long containerColor;
            if (isSelected) {
                // Separate replace groups keep the two color branches in distinct slots when
                // isSelected flips.
                composer.startReplaceGroup(-446782438);
                containerColor = CardKt.getColorScheme(composer).primaryContainer;
            } else {
                composer.startReplaceGroup(-446780904);
                containerColor = CardKt.getColorScheme(composer).surfaceVariant;
            }
            composer.end(false);
            // Selected items get a thicker border in the primary color
            BorderStroke border;
            if (isSelected) {
                composer.startReplaceGroup(-965255573);
                border = ImageKt.BorderStroke_cXLIe8U(2.0f, CardKt.getColorScheme(composer).primary);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-965173020);
                border = ImageKt.BorderStroke_cXLIe8U(1.0f, CardKt.getColorScheme(composer).outlineVariant);
                composer.end(false);
            }
            // (dirty >> 6) & 0x7e moves the onSelect and modifier slots to positions 0 and 1. The
            // mask 740 marks enabled, content color, both elevations and the final null as
            // defaults.
            SurfaceKt.Surface_o_FOJdg(onSelect, modifier, false, shape, containerColor, 0L, 0.0f, 0.0f, border, null,
                    Expect_jvmKt.rememberComposableLambda(580689375,
                    new CoreTextFieldKt$$ExternalSyntheticLambda17(option, isSelected), composer), composer,
                    (dirty >> 6) & 0x7e, 740);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // This reruns the tile with its original arguments when its scope is invalidated.
            endRestartGroup.block = new ConnectionStatusWithTooltipKt$$ExternalSyntheticLambda6(option, isSelected,
                    onSelect, modifier, changed);
        }
    }
}
