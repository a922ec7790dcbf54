/*
 * Holds one shared composable lambda that draws the svg/back_blur.svg icon, tinted by the extended
 * theme's back icon color. The lambda is built once at class load around renderBackBlur and handed
 * out by getBackBlurLambda, so all callers reuse it. renderBackBlur draws between optional trace
 * markers, or skips its group when the composer reports no change.
 */
package com.zalnelix.ui.component;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import app.ui.theme.ExtendedTheme;

import com.zalnelix.ui.common.ImageHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ImagePreviewPageComposables {
    public static final ImagePreviewPageComposables INSTANCE = new ImagePreviewPageComposables();
    /**
     * The key matches the one used in traceEventStart, so the lambda's group and its trace event
     * line up.
     */
    private static Function2 backBlurLambda = ComposableLambdaKt.composableLambdaInstance(-936732395, false, new Function2() {
        @Override
        public final Object invoke(Object composer, Object changed) {
            Unit renderBackBlur;
            renderBackBlur = ImagePreviewPageComposables.renderBackBlur((Composer) composer, ((Integer) changed).intValue());
            return renderBackBlur;
        }
    });

    public static final Unit renderBackBlur(Composer composer, int changed) {
        // With changed = 2 the first argument is false and the composer may skip; with 0 the icon
        // is always drawn.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-936732395, changed, -1, "com.zalnelix.ui.component.ComposableSingletons$ImagePreviewPageKt.lambda$-936732395.<anonymous> (ImagePreviewPage.kt:109)");
            }
            // The modifier comes from SizeKt.s with a fixed Dp.l(30) rather than a dimension
            // resource, the description is empty, and the tint is read from ExtendedTheme on each
            // composition.
            ImageHelper.showSvgIcon("svg/back_blur.svg", "", SizeKt.s(Modifier.Companion, Dp.l(30)), ExtendedTheme.INSTANCE.getColors(composer, 6).getBackIconTint(), composer, 438, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping leaves the previously emitted icon in place.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getBackBlurLambda() {
        return backBlurLambda;
    }
}
