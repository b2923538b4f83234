/*
 * Compose functions for an About screen and a Credits screen, each reached through a route
 * function that forwards its callbacks unchanged to the matching screen function. Each function
 * opens a restart group and builds a bitmask of which callbacks changed, so it can skip its body
 * when nothing changed. At the end it registers a restart block that can call the same function
 * again with the same callbacks. Both screens read the URI handler from the composition and hand
 * it, with the callbacks, to the lambdas passed to the Scaffold.
 */
package org.seldetec.patkek.ascomplete.ui.about;

import androidx.compose.material3.CardKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.ui.platform.AndroidUriHandler;
import androidx.compose.ui.platform.CompositionLocalsKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.internal.ThreadContextKt$$ExternalSyntheticLambda0;
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl$$ExternalSyntheticLambda0;

public abstract class AboutRouteKt {

    /**
     * Four composable lambdas created once at class load, each keyed by the number in its name and
     * wrapping the content lambda picked by the tag argument 3 to 6.
     */
    public static final ComposableLambdaImpl lambda$1303265535;
    public static final ComposableLambdaImpl _lambda$_45162081;
    public static final ComposableLambdaImpl lambda$859087037;
    public static final ComposableLambdaImpl _lambda$_529890979;

    static {
        ThreadContextKt$$ExternalSyntheticLambda0 content = new ThreadContextKt$$ExternalSyntheticLambda0(3);
        lambda$1303265535 = new ComposableLambdaImpl(1303265535, content, false);

        ThreadContextKt$$ExternalSyntheticLambda0 content2 = new ThreadContextKt$$ExternalSyntheticLambda0(4);
        _lambda$_45162081 = new ComposableLambdaImpl(-45162081, content2, false);

        ThreadContextKt$$ExternalSyntheticLambda0 content3 = new ThreadContextKt$$ExternalSyntheticLambda0(5);
        lambda$859087037 = new ComposableLambdaImpl(859087037, content3, false);

        ThreadContextKt$$ExternalSyntheticLambda0 content4 = new ThreadContextKt$$ExternalSyntheticLambda0(6);
        _lambda$_529890979 = new ComposableLambdaImpl(-529890979, content4, false);
    }

    public static final void AboutRoute(Function0 onBack, Function0 onCredits, Function0 onLicenses, GapComposer $composer, int $changed) {
        // Calling getClass on a null callback throws NullPointerException, so null arguments fail
        // before any composer work starts.
        onBack.getClass();
        onCredits.getClass();
        onLicenses.getClass();

        $composer.startRestartGroup(-557751143);

        // Each callback adds 4, 32 or 256 when the composer sees a different instance, and 2, 16
        // or 128 when it is the same. With $changed 0 and no changes, $dirty is 146, 146 & 147 is
        // 146, and shouldExecute may skip; if only onBack changed, $dirty is 148 and 148 & 147 is
        // 144, so the body runs.
        int $dirty = $changed | ($composer.changedInstance(onBack) ? 4 : 2)
                              | ($composer.changedInstance(onCredits) ? 32 : 16)
                              | ($composer.changedInstance(onLicenses) ? 256 : 128);

        if (!$composer.shouldExecute($dirty & 1, ($dirty & 147) != 146)) {
            $composer.skipToGroupEnd();
        } else {
            // Masking with 1022 passes on the callbacks' bits and drops bit 0, which this call has
            // already used.
            AboutScreen(onBack, onCredits, onLicenses, $composer, $dirty & 1022);
        }
        RecomposeScopeImpl scope = $composer.endRestartGroup();
        // When a scope is returned, its block is set to call AboutRoute again (kind 0) with the
        // same three callbacks.
        if (scope != null) scope.block = new AboutRouteRestartBlock(onBack, onCredits, onLicenses, $changed, 0);
    }

    public static final void AboutScreen(Function0 onBack, Function0 onCredits, Function0 onLicenses, GapComposer $composer, int $changed) {
        onBack.getClass();
        onCredits.getClass();
        onLicenses.getClass();

        $composer.startRestartGroup(1302000511);

        int $dirty = $changed | ($composer.changedInstance(onBack) ? 4 : 2)
                              | ($composer.changedInstance(onCredits) ? 32 : 16)
                              | ($composer.changedInstance(onLicenses) ? 256 : 128);

        if (!$composer.shouldExecute($dirty & 1, ($dirty & 147) != 146)) {
            $composer.skipToGroupEnd();
        } else {
            // The URI handler goes into the content lambda together with onCredits and onLicenses,
            // while the top bar lambda holds only onBack.
            AndroidUriHandler uriHandler = (AndroidUriHandler) $composer.consume(CompositionLocalsKt.LocalUriHandler);
            ComposableLambdaImpl topBar = Expect_jvmKt.rememberComposableLambda(517091131, new AboutScreenKt$$ExternalSyntheticLambda1(onBack, 0), $composer);

            // Only the top bar and content slots get non-null values; the other arguments are
            // nulls and zeros.
            CardKt.Scaffold_TvnljyQ(null, topBar, null, null, null, 0, 0L, 0L, null, Expect_jvmKt.rememberComposableLambda(-556993584, new AboutScreenKt$$ExternalSyntheticLambda2(uriHandler, onCredits, onLicenses, 0), $composer), $composer, 805306416, 509);
        }

        RecomposeScopeImpl scope = $composer.endRestartGroup();
        if (scope != null) scope.block = new AboutRouteRestartBlock(onBack, onCredits, onLicenses, $changed, 1);
    }

    public static final void CreditsRoute(Function0 onBack, GapComposer $composer, int changed) {
        onBack.getClass();

        $composer.startRestartGroup(-130990175);
        // With one callback, the mask is 4 if onBack changed and 2 if not; with changed 0 and the
        // same onBack, 2 & 3 is 2 and the body may be skipped.
        int $changed = changed | ($composer.changedInstance(onBack) ? 4 : 2);

        if (!$composer.shouldExecute($changed & 1, ($changed & 3) != 2)) {
            $composer.skipToGroupEnd();
        } else {
            // Masking with 14 keeps only the bits for onBack and drops bit 0.
            CreditsScreen(onBack, $composer, $changed & 14);
        }

        RecomposeScopeImpl scope = $composer.endRestartGroup();
        // The restart block is AboutScreenKt$$ExternalSyntheticLambda1 with tag 2, holding the
        // caller's original flags and onBack.
        if (scope != null) scope.block = new AboutScreenKt$$ExternalSyntheticLambda1(changed, 2, onBack);
    }

    public static final void CreditsScreen(Function0 onBack, GapComposer $composer, int changed) {
        onBack.getClass();

        $composer.startRestartGroup(601248573);
        int $changed = changed | ($composer.changedInstance(onBack) ? 4 : 2);

        if (!$composer.shouldExecute($changed & 1, ($changed & 3) != 2)) {
            $composer.skipToGroupEnd();
        } else {
            AndroidUriHandler uriHandler = (AndroidUriHandler) $composer.consume(CompositionLocalsKt.LocalUriHandler);
            ComposableLambdaImpl topBar = Expect_jvmKt.rememberComposableLambda(487884537, new AboutScreenKt$$ExternalSyntheticLambda1(onBack, 3), $composer);
            // Only the content lambda receives the URI handler; onBack stays with the top bar.
            ComposableLambdaImpl content = Expect_jvmKt.rememberComposableLambda(-1592978034, new SemaphoreAndMutexImpl$$ExternalSyntheticLambda0(6, uriHandler), $composer);

            CardKt.Scaffold_TvnljyQ(null, topBar, null, null, null, 0, 0L, 0L, null, content, $composer, 805306416, 509);
        }

        RecomposeScopeImpl scope = $composer.endRestartGroup();
        // Same as in CreditsRoute, but with tag 4 so the block targets this screen.
        if (scope != null) scope.block = new AboutScreenKt$$ExternalSyntheticLambda1(changed, 4, onBack);
    }
}
