/*
 * Holds one shared composable lambda whose body shows the fixed text 输入公告文字 through TextKt.g. The
 * text takes its color from the theme color scheme's D() value, its size from x_2.h(14) and its
 * alignment from TextAlign.Companion.f(). The lambda is created once at class load and handed out
 * by getLambda.
 */
package com.zalnelix.ui.chat;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.material.TextKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.style.TextAlign;

import app.unit.x_2;

import kotlin.Unit;

public final class ChatGroupNoticeComposables {
    public static final ChatGroupNoticeComposables INSTANCE = new ChatGroupNoticeComposables();
    private static Function2 lambda = ComposableLambdaKt.composableLambdaInstance(1923489832, false, (Function2) (composer, changed) -> Content((Composer) composer, (Integer) changed));

    public static Unit Content(Composer composer, int changed) {
        // When shouldExecute returns false the body is skipped, and skipToGroupEnd keeps the
        // composer's slot position in step, so the else branch must stay paired with this check.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1923489832, changed, -1, "com.zalnelix.ui.chat.ComposableSingletons$ChatGroupNoticeSettingsKt.lambda$1923489832.<anonymous> (ChatGroupNoticeSettings.kt:123)");
            }
            TextKt.g("输入公告文字", null, MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).D(), x_2.h(14), null, null, null, 0L, null, TextAlign.h(TextAlign.Companion.f()), 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 130546);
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
