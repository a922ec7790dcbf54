/*
 * Keeps one composable lambda, built once in the static initializer under key 2123450550 and
 * returned by its getter. When the composer lets it run, ChatIconContent builds a modifier with
 * k1_2.n and i.l(4), then passes that modifier, the result of h_2.a for
 * StringResourceIds.ic_bus_home_chat, a value read from the x2_2 entry and the number 20 to b_2.b.
 * Otherwise it skips and emits nothing new.
 */
package com.zalnelix.ui.party;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import X3.b_2;

import androidx.compose.foundation.layout.k1_2;
import androidx.compose.material3.x2_2;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.Composer;

import com.zalnelix.StringResourceIds;

import q0.h_2;

import app.unit.i;

import kotlin.Unit;

public final class BusDetailPageSingletons {
    public static final BusDetailPageSingletons INSTANCE = new BusDetailPageSingletons();
    /**
     * Written only by the static initializer, so every call to the getter returns the same lambda
     * object.
     */
    private static Function2 lambda$2123450550;

    static {
        // The key 2123450550 matches the key that ChatIconContent passes to traceEventStart, which
        // ties trace events to this lambda.
        lambda$2123450550 = ComposableLambdaKt.composableLambdaInstance(
            2123450550,
            false,
            (Function2) (composer, changed) -> ChatIconContent((Composer) composer, (Integer) changed)
        );
    }

    
    public final Function2 getLambda$2123450550$app_pro_release() {
        return lambda$2123450550;
    }

    
    public static final Unit ChatIconContent(Composer $composer, int $changed) {
        int $dirty = $changed;
        // The run-or-skip test uses only the low two bits of $changed. For $changed = 2, (2 & 3)
        // == 2 and the first argument is false, so the composer may skip. For $changed = 0 or 3
        // the argument is true and the body runs.
        if ($composer.shouldExecute(($dirty & 3) != 2, $dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2123450550, $changed, -1, "com.zalnelix.ui.party.ComposableSingletons$BusDetailPageKt.lambda$2123450550.<anonymous> (BusDetailPage.kt:218)");
            }
            // The chain starts from the empty m_2.Companion. Only what k1_2.n adds reaches b_2.b.
            androidx.compose.ui.m_2 modifier = k1_2.n(androidx.compose.ui.m_2.Companion, i.l(4));
            b_2.b(
                h_2.a(StringResourceIds.ic_bus_home_chat, $composer, 0),
                modifier,
                x2_2.INSTANCE.a($composer, x2_2.$stable).v(),
                20,
                $composer,
                3120,
                0
            );
            // Guarded by the same ComposerKt.isTraceInProgress() check as the opening call, so the two calls are
            // always made together or not at all.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // When the composer skips, the content emitted on the previous run stays in place.
            $composer.skipToGroupEnd();
        }
        // Returns Unit so the method matches the Function2 shape that the lambda in the static
        // initializer forwards to.
        return Unit.INSTANCE;
    }
}
