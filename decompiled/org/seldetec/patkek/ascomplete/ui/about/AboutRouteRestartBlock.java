/*
 * Stores the three callbacks of an About composable so that a restart group can call it again
 * through invoke, which receives the composer and a flags Integer. The constructor accepts a
 * changed value but stores only the callbacks and kind.
 */
package org.seldetec.patkek.ascomplete.ui.about;

import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Recomposes AboutRoute (kind 0) or AboutScreen (any other kind) with the same callbacks.
 */
public final class AboutRouteRestartBlock implements Function2 {
    public final Function0 onBack;
    public final Function0 onCredits;
    public final Function0 onLicenses;
    /**
     * Chosen by the caller: AboutRoute passes 0 and AboutScreen passes 1.
     */
    public final int kind;

    public AboutRouteRestartBlock(Function0 onBack, Function0 onCredits, Function0 onLicenses, int changed, int kind) {
        this.kind = kind;
        this.onBack = onBack;
        this.onCredits = onCredits;
        this.onLicenses = onLicenses;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Unit unit = Unit.INSTANCE;
        Function0 onLicenses = this.onLicenses;
        Function0 onCredits = this.onCredits;
        Function0 onBack = this.onBack;
        // The second argument must be an Integer; it is cast and null-checked but its value is not
        // used.
        GapComposer composer = (GapComposer) object;
        ((Integer) object2).getClass();
        switch (kind) {
            case 0:
                // Flags are always rebuilt from updateChangedFlags(1), so change bits from the
                // first call are not carried into the restart.
                AboutRouteKt.AboutRoute(onBack, onCredits, onLicenses, composer, EffectsKt.updateChangedFlags(1));
                return unit;
            default:
                AboutRouteKt.AboutScreen(onBack, onCredits, onLicenses, composer, EffectsKt.updateChangedFlags(1));
                return unit;
        }
    }
}
