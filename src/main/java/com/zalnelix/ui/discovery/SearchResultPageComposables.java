/*
 * Holds one shared composable lambda, built at class load around renderDivider and returned by
 * getDividerLambda. renderDivider calls DividerKt.h between optional trace markers, or skips its
 * group when nothing changed.
 */
package com.zalnelix.ui.discovery;

import androidx.compose.material3.DividerKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.util.DimenUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SearchResultPageComposables {
    public static final SearchResultPageComposables INSTANCE = new SearchResultPageComposables();
    /**
     * The key matches the one given to traceEventStart, so the lambda's group and its trace event
     * line up.
     */
    private static Function2 dividerLambda = ComposableLambdaKt.composableLambdaInstance(2067517277, false, new Function2() {
        @Override
        public final Object invoke(Object composer, Object changed) {
            Unit renderDivider;
            renderDivider = SearchResultPageComposables.renderDivider((Composer) composer, ((Integer) changed).intValue());
            return renderDivider;
        }
    });

    public static final Unit renderDivider(Composer composer, int changed) {
        // When changed & 3 is 2, the first argument is false and a skipping composer goes to the
        // else branch; otherwise the call runs.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2067517277, changed, -1, "com.zalnelix.ui.discovery.ComposableSingletons$SearchResultPageKt.lambda$2067517277.<anonymous> (SearchResultPage.kt:341)");
            }
            // Passes a null first argument, a value from DimenUtils.toDesignWidthDp(6), and a
            // color read from the Material 3 color scheme on each composition.
            DividerKt.h(null, DimenUtils.toDesignWidthDp(6), MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).a(), composer, 0, 1);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping keeps whatever this group emitted before.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getDividerLambda() {
        return dividerLambda;
    }
}
