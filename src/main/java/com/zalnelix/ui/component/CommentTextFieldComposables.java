/*
 * Holds one shared composable lambda that draws a gray icon from the svg/image_line.svg asset. The
 * lambda is created once when the class loads and wraps renderImageLineIcon, so every caller of
 * getImageLineIconLambda gets the same instance. renderImageLineIcon either draws the icon between
 * optional trace markers or skips its whole group.
 */
package com.zalnelix.ui.component;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.ui.res.PrimitiveResources_androidKt;

import com.zalnelix.ColorRes;
import com.zalnelix.DimenRes;
import com.zalnelix.ui.common.ImageHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CommentTextFieldComposables {
    public static final CommentTextFieldComposables INSTANCE = new CommentTextFieldComposables();
    /**
     * The integer key here is the same one passed to traceEventStart below, which ties the lambda
     * and its trace event to one group.
     */
    private static Function2 imageLineIconLambda = ComposableLambdaKt.composableLambdaInstance(150342311, false, new Function2() {
        @Override
        public final Object invoke(Object composer, Object changed) {
            Unit renderImageLineIcon;
            renderImageLineIcon = CommentTextFieldComposables.renderImageLineIcon((Composer) composer, ((Integer) changed).intValue());
            return renderImageLineIcon;
        }
    });

    public static final Unit renderImageLineIcon(Composer composer, int changed) {
        // The low bits of changed report whether anything changed. With changed = 2 the first
        // argument is false, so a skipping composer takes the else branch. With 0 it is true, so
        // the icon is drawn.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // Trace calls run only while a trace is active, and the start and end must bracket the
            // drawing.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(150342311, changed, -1, "com.zalnelix.ui.component.ComposableSingletons$CommentTextFieldKt.lambda$150342311.<anonymous> (CommentTextField.kt:855)");
            }
            // Resolves the resource color to a packed long, which showSvgIcon takes as the tint.
            long iconColor = ColorResources_androidKt.colorResource(ColorRes.gray_66, composer, 0);
            // Passes an empty string as the description and a modifier built by SizeKt.s from the
            // icon_size dimension.
            ImageHelper.showSvgIcon("svg/image_line.svg", "", SizeKt.s(Modifier.Companion, PrimitiveResources_androidKt.dimensionResource(DimenRes.icon_size, composer, 0)), iconColor, composer, 54, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping jumps past the recorded group and leaves the previously emitted icon in
            // place.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns the static field, so all callers share the lambda built at class load.
     */
    public final Function2 getImageLineIconLambda() {
        return imageLineIconLambda;
    }
}
