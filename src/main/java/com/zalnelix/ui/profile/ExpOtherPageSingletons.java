/*
 * Holds one composable lambda, created once under key -491606340 and returned by a getter. Its
 * body emits nothing: when executed it only opens and closes a trace event, and when the composer
 * allows skipping it skips to the group end.
 */
package com.zalnelix.ui.profile;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.Composer;

import kotlin.Unit;

public final class ExpOtherPageSingletons {
    public static final ExpOtherPageSingletons INSTANCE = new ExpOtherPageSingletons();
    private static Function2 _lambda$_491606340;

    static {
        // Key -491606340 matches the key that ExpOtherPageContent passes to traceEventStart.
        _lambda$_491606340 = ComposableLambdaKt.composableLambdaInstance(
            -491606340,
            false,
            (Function2) (composer, changed) -> ExpOtherPageContent((Composer) composer, (Integer) changed)
        );
    }

    
    public final Function2 getLambda$_491606340$app_pro_release() {
        return _lambda$_491606340;
    }

    
    public static final Unit ExpOtherPageContent(Composer $composer, int $changed) {
        // For $changed = 2 the composer may skip; for $changed = 3, (3 & 3) == 3 and the trace
        // calls run. Neither path emits a node.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-491606340, $changed, -1, "com.zalnelix.ui.profile.ComposableSingletons$ExpOtherPageKt.lambda$-491606340.<anonymous> (ExpOtherPage.kt:108)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
