/*
 * Draws the onboarding route when the composer calls it, passing along the two stored callbacks
 * and the settings view model. It ignores the incoming flag integer and always passes flags
 * derived from 1, so the call is made in full.
 */
package org.seldetec.patkek.ascomplete.ui.onboarding;

import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

import org.seldetec.patkek.ascomplete.ui.settings.SettingsViewModel;

public final class OnboardingRouteContent implements Function2 {
    /**
     * Selects the branch in invoke. Every value leads to the same OnboardingRoute call.
     */
    public final int $r8$classId;
    public final Function0 onFirst;
    public final Function0 onSecond;
    public final SettingsViewModel model;

    public OnboardingRouteContent(Function0 onFirst, Function0 onSecond, SettingsViewModel model, int i, int classId) {
        this.$r8$classId = classId;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.model = model;
    }

    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        SettingsViewModel settingsViewModel = this.model;
        Function0 second = this.onSecond;
        Function0 first = this.onFirst;
        GapComposer composer = (GapComposer) obj;
        ((Integer) obj2).getClass();
        switch (i) {
            case 0:
                // Here updateChangedFlags(1) supplies the flags, rather than reusing the caller's.
                RangesKt.OnboardingRoute(first, second, settingsViewModel, composer, EffectsKt.updateChangedFlags(1));
                return unit;
            default:
                RangesKt.OnboardingRoute(first, second, settingsViewModel, composer, EffectsKt.updateChangedFlags(1));
                return unit;
        }
    }
}
