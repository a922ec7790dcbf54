/*
 * Holds one shared composable lambda, built at class load around renderTopBar and returned by
 * getTopBarLambda. renderTopBar emits no content of its own. When the composer decides to run, it
 * only opens and closes an optional trace event; otherwise it skips to the group end.
 */
package com.zalnelix.ui.component;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CommonTopBarComposables {
    public static final CommonTopBarComposables INSTANCE = new CommonTopBarComposables();
    /**
     * The lambda is created once in the static initializer, so every caller and every
     * recomposition sees the same instance.
     */
    private static Function2 topBarLambda = ComposableLambdaKt.composableLambdaInstance(1887126803, false, new Function2() {
        @Override
        public final Object invoke(Object composer, Object changed) {
            Unit renderTopBar;
            renderTopBar = CommonTopBarComposables.renderTopBar((Composer) composer, ((Integer) changed).intValue());
            return renderTopBar;
        }
    });

    public static final Unit renderTopBar(Composer composer, int changed) {
        // When changed & 3 equals 2, the first argument is false, which lets a skipping composer
        // take the else branch.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1887126803, changed, -1, "com.zalnelix.ui.component.ComposableSingletons$CommonTopBarKt.lambda$1887126803.<anonymous> (CommonTopBar.kt:54)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skips the rest of this group because nothing it depends on changed.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getTopBarLambda() {
        return topBarLambda;
    }
}
