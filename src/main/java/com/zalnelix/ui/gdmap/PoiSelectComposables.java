/*
 * Holds one shared composable lambda, built at class load around renderPoiSelect and returned by
 * getPoiSelectLambda. renderPoiSelect emits no content of its own. When the composer runs it, it
 * only opens and closes an optional trace event; otherwise it skips to the group end.
 */
package com.zalnelix.ui.gdmap;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PoiSelectComposables {
    public static final PoiSelectComposables INSTANCE = new PoiSelectComposables();
    /**
     * The lambda is created once in the static initializer, so every caller and every
     * recomposition sees the same instance.
     */
    private static Function2 poiSelectLambda = ComposableLambdaKt.composableLambdaInstance(-1959258245, false, new Function2() {
        @Override
        public final Object invoke(Object composer, Object changed) {
            Unit renderPoiSelect;
            renderPoiSelect = PoiSelectComposables.renderPoiSelect((Composer) composer, ((Integer) changed).intValue());
            return renderPoiSelect;
        }
    });

    public static final Unit renderPoiSelect(Composer composer, int changed) {
        // When changed & 3 equals 2, the first argument is false, which lets a skipping composer
        // take the else branch.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1959258245, changed, -1, "com.zalnelix.ui.gdmap.ComposableSingletons$POISelectKt.lambda$-1959258245.<anonymous> (POISelect.kt:170)");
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

    public final Function2 getPoiSelectLambda() {
        return poiSelectLambda;
    }
}
