/*
 * Supplies two shared composable lambdas, each drawing one SVG icon directly with no layout node
 * of its own. Each Function2 is built once when the class loads, under the same key its content
 * method later passes to traceEventStart. The two content methods differ only in the SVG path and
 * that key. Both read their tint from the same Color.Companion.k() call and use the same size
 * value.
 */
package com.zalnelix.ui.reel;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

import com.zalnelix.ui.common.ImageHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ReelPageSingletons {
    public static final ReelPageSingletons INSTANCE = new ReelPageSingletons();
    /**
     * The key -1681456716 must match the one in NewBackupIconContent, and 1396777373 the one in
     * GropeIconContent, so that traces line up with these lambdas.
     */
    private static Function2 newBackupIconLambda = ComposableLambdaKt.c(-1681456716, false, (Function2) (given0, given1) -> NewBackupIconContent((Composer) given0, (Integer) given1));
    private static Function2 gropeIconLambda = ComposableLambdaKt.c(1396777373, false, (Function2) (given0, given1) -> GropeIconContent((Composer) given0, (Integer) given1));

    public static final Unit GropeIconContent(Composer composer, int changed) {
        // The body is skipped only when changed & 3 equals 2. In that case only composer.skipToGroupEnd() runs.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1396777373, changed, -1, "com.zalnelix.ui.reel.ComposableSingletons$ReelPageKt.lambda$1396777373.<anonymous> (ReelPage.kt:1606)");
            }
            // Both icon methods take their tint from this same call, so the two icons always share
            // a colour.
            long tint = Color.Companion.k();
            ImageHelper.showSvgIcon("svg/grope_icon.svg", "", SizeKt.s(Modifier.Companion, Dp.l(24)), tint, composer, 3510, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static final Unit NewBackupIconContent(Composer composer, int changed) {
        // When the low two bits of changed equal 2, for example changed = 6, the body is skipped
        // and only composer.skipToGroupEnd() runs.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1681456716, changed, -1, "com.zalnelix.ui.reel.ComposableSingletons$ReelPageKt.lambda$-1681456716.<anonymous> (ReelPage.kt:1573)");
            }
            long tint = Color.Companion.k();
            // This is the same call as in GropeIconContent apart from the SVG path, so a change to
            // size or flags here likely belongs in both places.
            ImageHelper.showSvgIcon("svg/new_backup_icon.svg", "", SizeKt.s(Modifier.Companion, Dp.l(24)), tint, composer, 3510, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Both getters return the instances built at class initialisation, never new ones.
     */
    public final Function2 getNewBackupIconLambda() {
        return newBackupIconLambda;
    }

    public final Function2 getGropeIconLambda() {
        return gropeIconLambda;
    }
}
