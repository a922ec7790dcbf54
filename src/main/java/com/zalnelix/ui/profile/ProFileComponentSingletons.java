/*
 * Holds one composable lambda, created once under key 1357473643 and returned by a getter. Its
 * body emits nothing: when executed it only opens and closes a trace event, and when the composer
 * allows skipping it skips to the group end.
 */
package com.zalnelix.ui.profile;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.Composer;

import kotlin.Unit;

public final class ProFileComponentSingletons {
    public static final ProFileComponentSingletons INSTANCE = new ProFileComponentSingletons();
    private static Function2 lambda$1357473643;

    static {
        // Key 1357473643 matches the key that ProFileComponentContent passes to traceEventStart.
        lambda$1357473643 = ComposableLambdaKt.composableLambdaInstance(
            1357473643,
            false,
            (Function2) (composer, changed) -> ProFileComponentContent((Composer) composer, (Integer) changed)
        );
    }

    
    public final Function2 getLambda$1357473643$app_pro_release() {
        return lambda$1357473643;
    }

    
    public static final Unit ProFileComponentContent(Composer $composer, int $changed) {
        // For $changed = 2 the composer may skip; for $changed = 3 only the trace calls run. No
        // node is emitted either way.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1357473643, $changed, -1, "com.zalnelix.ui.profile.ComposableSingletons$ProFile_componentKt.lambda$1357473643.<anonymous> (ProFile_component.kt:505)");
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
