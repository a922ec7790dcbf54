/*
 * Holds one shared composable lambda for the video preview that draws a back icon. The lambda is
 * built once under key 1676985607, which matches the key traced in backIconContent, and forwards
 * its composer and change flags there. backIconContent draws the back_blur SVG with 30 dp passed
 * through D1_2.s and the extended theme accent color.
 */
package com.zalnelix.ui.common;

import kotlin.jvm.functions.Function2;

import androidx.compose.foundation.layout.D1_2;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.m_2;

import app.ui.theme.ExtendedTheme;
import app.unit.Dimension;

import kotlin.Unit;

import lambdas.ComposableLambdaKt;

public final class VideoPreviewComposables {
    public static final VideoPreviewComposables INSTANCE = new VideoPreviewComposables();
    private static Function2 videoPreviewLambda = ComposableLambdaKt.composableLambdaInstance(1676985607, false, (Function2) new Function2() {
        @Override
        public final Object invoke(Object composer, Object changed) {
            return VideoPreviewComposables.backIconContent((Composer) composer, ((Integer) changed).intValue());
        }
    });

    public static final Unit backIconContent(Composer composer, int changed) {
        // The first argument is false only when the low two bits of changed equal 2; when
        // shouldExecute declines, skipToGroupEnd keeps the earlier output.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1676985607, changed, -1, "com.zalnelix.ui.common.ComposableSingletons$VideoPreviewKt.lambda$1676985607.<anonymous> (VideoPreview.kt:63)");
            }
            // 438 is 6+48+384, setting both change bits of the first three argument slots and
            // leaving the color's slot at zero.
            ImageHelper.showSvgIcon("svg/back_blur.svg", "", D1_2.s(m_2.Companion, Dimension.dp(30)), ExtendedTheme.INSTANCE.getColors(composer, 6).getAccentColor(), composer, 438, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns the single static instance so callers pass an identical lambda object on every
     * composition.
     */
    public final Function2 getVideoPreviewLambda() {
        return videoPreviewLambda;
    }
}
