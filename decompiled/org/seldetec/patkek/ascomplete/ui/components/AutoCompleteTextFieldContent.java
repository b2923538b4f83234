/*
 * Renders the content of an exposed dropdown menu box: an outlined text field that serves as the
 * menu anchor, and a dropdown listing the suggestions. The dropdown shows only while the shared
 * expanded state is true and the suggestion list is non-empty. The text-change, dismiss and
 * suggestion-item callbacks are each built from the expanded state, so all three work with that
 * one state holder. The first two callbacks are remembered in the composer and rebuilt only when
 * their keys require it.
 */
package org.seldetec.patkek.ascomplete.ui.components;

import androidx.compose.material3.CardKt;
import androidx.compose.material3.ExposedDropdownMenuKt$ExposedDropdownMenuBox$scope$1$1;
import androidx.compose.material3.TooltipKt$$ExternalSyntheticLambda0;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import org.seldetec.patkek.ascomplete.ui.about.AboutScreenKt$$ExternalSyntheticLambda2;
import org.seldetec.patkek.ascomplete.ui.main.MainScreenKt$$ExternalSyntheticLambda7;
import org.seldetec.patkek.ascomplete.ui.settings.components.TitleEntryKt$$ExternalSyntheticLambda0;

public final class AutoCompleteTextFieldContent implements Function3 {
    public final String text;
    public final Function1 onValueChange;
    public final TextStyle textStyle;
    /**
     * Read on every run to decide whether the menu can open, and handed to the item lambda.
     */
    public final List suggestions;
    /**
     * Shared holder whose Boolean value decides whether the menu is shown. It is captured by the
     * text-change, dismiss and item callbacks.
     */
    public final MutableState expanded;
    public final String label;

    public AutoCompleteTextFieldContent(String text, Function1 onValueChange, TextStyle textStyle, List suggestions, MutableState expanded, String label) {
        this.text = text;
        this.onValueChange = onValueChange;
        this.textStyle = textStyle;
        this.suggestions = suggestions;
        this.expanded = expanded;
        this.label = label;
    }

    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ExposedDropdownMenuKt$ExposedDropdownMenuBox$scope$1$1 scope = (ExposedDropdownMenuKt$ExposedDropdownMenuBox$scope$1$1) obj;
        GapComposer composer = (GapComposer) obj2;
        int n = ((Integer) obj3).intValue();
        scope.getClass();
        // The bits under mask 6 record whether the scope changed. If the caller left them unset,
        // they are computed here: 4 means changed and 2 means unchanged, and bit 8 picks an
        // instance comparison.
        if ((n & 6) == 0) {
            n |= ((n & 8) == 0 ? composer.changed(scope) : composer.changedInstance(scope)) ? 4 : 2;
        }
        // When the flags mark the inputs as unchanged, the body can be skipped and the composer
        // jumps to the end of the group.
        if (composer.shouldExecute(n & 1, (n & 19) != 18)) {
            // This modifier ties the text field to the menu box so the dropdown is positioned
            // against it.
            Modifier menuAnchor = scope.menuAnchor_2Hz36ac();
            Function1 onChange = this.onValueChange;
            boolean changed = composer.changed(onChange);
            NeverEqualPolicy empty = Composer$Companion.Empty;
            Object rememberedValue = composer.rememberedValue();
            MutableState mutableState = this.expanded;
            // The change callback is rebuilt on the first composition, or when a different
            // onValueChange arrives. Otherwise the remembered instance is reused.
            if (changed || rememberedValue == empty) {
                rememberedValue = new MainScreenKt$$ExternalSyntheticLambda7(onChange, mutableState, 1);
                composer.updateRememberedValue(rememberedValue);
            }
            ComposableLambdaImpl rememberComposableLambda = Expect_jvmKt.rememberComposableLambda(1829383380, new TitleEntryKt$$ExternalSyntheticLambda0(this.label, 1, (byte) 0), composer);
            CardKt.OutlinedTextField(this.text, (Function1) rememberedValue, menuAnchor, false, this.textStyle, rememberComposableLambda, null, null, null, null, null, null, true, 0, 0, null, null, composer, 1572864, 12582912, 8257432);
            // Example: if expanded is true but suggestions is empty, this yields false and no
            // empty menu opens.
            boolean showMenu = ((Boolean) mutableState.getValue()).booleanValue() && !this.suggestions.isEmpty();
            Object rememberedValue2 = composer.rememberedValue();
            // The dismiss callback captures only the expanded state, so it is created once and
            // then reused.
            if (rememberedValue2 == empty) {
                rememberedValue2 = new TooltipKt$$ExternalSyntheticLambda0(mutableState, 10);
                composer.updateRememberedValue(rememberedValue2);
            }
            // The last flag shifts the scope's change bits up by three so they line up with the
            // slot this call reads.
            scope.ExposedDropdownMenu_vNxi1II(showMenu, (Function0) rememberedValue2, null, null, false, null, 0L, 0.0f, Expect_jvmKt.rememberComposableLambda(937491832, new AboutScreenKt$$ExternalSyntheticLambda2(this.suggestions, this.onValueChange, mutableState, 1), composer), composer, 48, 6 | ((n << 3) & 112));
        } else {
            // Nothing changed, so the previously emitted content is kept as is.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
