/*
 * Holds the arguments of a quest dialog and calls QuestDialog again with them whenever the
 * composer invokes it. The incoming flag integer is ignored, and the flags are always derived from
 * 1.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest;

import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.seldetec.patkek.ascomplete.domain.quest.QuestId;

public final class QuestDialogContent implements Function2 {
    public final List options;
    public final QuestId questId;
    /**
     * Passed to QuestDialog unchanged, together with the option list and the quest id.
     */
    public final double value;
    public final Function0 onDismiss;
    public final Function2 onAnswer;

    public QuestDialogContent(List options, QuestId questId, double value, Function0 onDismiss, Function2 onAnswer, int i) {
        this.options = options;
        this.questId = questId;
        this.value = value;
        this.onDismiss = onDismiss;
        this.onAnswer = onAnswer;
    }

    public final Object invoke(Object obj, Object obj2) {
        GapComposer composer = (GapComposer) obj;
        ((Integer) obj2).getClass();
        // This recomputes flags from the constant 1. It does not use the caller's value.
        int n = EffectsKt.updateChangedFlags(1);
        ResultKt.QuestDialog(this.options, this.questId, this.value, this.onDismiss, this.onAnswer, composer, n);
        return Unit.INSTANCE;
    }
}
