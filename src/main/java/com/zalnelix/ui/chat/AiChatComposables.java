/*
 * Supplies one shared composable lambda whose body draws the svg/send_chat.svg asset through
 * ImageHelper.showSvgIcon, sized with SizeKt.s and i.l(24). The lambda is built once when the
 * class loads, and callers get it from getLambda. Content is the lambda's body and does its work
 * only when the composer says the content must execute.
 */
package com.zalnelix.ui.chat;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import com.zalnelix.ui.common.ImageHelper;

import app.unit.i;

import kotlin.Unit;

public final class AiChatComposables {
    public static final AiChatComposables INSTANCE = new AiChatComposables();
    /**
     * The same key, -1995540257, is passed to traceEventStart in Content, so trace events line up
     * with this lambda.
     */
    private static Function2 lambda = ComposableLambdaKt.composableLambdaInstance(-1995540257, false, (Function2) (composer, changed) -> Content((Composer) composer, (Integer) changed));

    public static Unit Content(Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1995540257, changed, -1, "com.zalnelix.ui.chat.ComposableSingletons$AiChatKt.lambda$-1995540257.<anonymous> (AiChat.kt:268)");
            }
            ImageHelper.showSvgIcon("svg/send_chat.svg", "", SizeKt.s(Modifier.Companion, i.l(24)), 0L, composer, 438, 8);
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
