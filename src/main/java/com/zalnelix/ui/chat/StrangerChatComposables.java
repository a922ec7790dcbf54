/*
 * Supplies one shared composable lambda, created at class load and returned by getLambda. Its
 * body, Content, opens and closes a trace section when tracing is on and otherwise emits no UI
 * nodes.
 */
package com.zalnelix.ui.chat;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

public final class StrangerChatComposables {
    public static final StrangerChatComposables INSTANCE = new StrangerChatComposables();
    private static Function2 lambda = ComposableLambdaKt.composableLambdaInstance(491941388, false, (Function2) (composer, changed) -> Content((Composer) composer, (Integer) changed));

    public static final Unit Content(Composer composer, int changed) {
        // If shouldExecute is false the composer skips straight to the group end. Either way the
        // method returns Unit, so it fits the Function2 lambda shape.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(491941388, changed, -1, "com.zalnelix.ui.chat.ComposableSingletons$StrangerChatPageKt.lambda$491941388.<anonymous> (StrangerChatPage.kt:44)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getLambda() {
        return lambda;
    }
}
