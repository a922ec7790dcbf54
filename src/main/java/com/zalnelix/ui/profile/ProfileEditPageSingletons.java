/*
 * Holds one composable lambda, created once under key -628092495 and returned by a getter. When
 * executed, it passes the select_from_photos resource through h_2.a to O6_2.j, then closes the
 * trace event. When the composer allows skipping, nothing new is emitted.
 */
package com.zalnelix.ui.profile;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.material3.O6_2;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.Composer;

import com.zalnelix.StringResourceIds;

import q0.h_2;

import kotlin.Unit;

public final class ProfileEditPageSingletons {
    public static final ProfileEditPageSingletons INSTANCE = new ProfileEditPageSingletons();
    private static Function2 _lambda$_628092495;

    static {
        _lambda$_628092495 = ComposableLambdaKt.composableLambdaInstance(
            -628092495,
            false,
            (Function2) (composer, changed) -> ProfileEditPageContent((Composer) composer, (Integer) changed)
        );
    }

    
    public final Function2 getLambda$_628092495$app_pro_release() {
        return _lambda$_628092495;
    }

    
    public static final Unit ProfileEditPageContent(Composer $composer, int $changed) {
        // For $changed = 2 the composer may skip; for $changed = 1 the O6_2.j call runs.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-628092495, $changed, -1, "com.zalnelix.ui.profile.ComposableSingletons$ProfileEditPageKt.lambda$-628092495.<anonymous> (ProfileEditPage.kt:650)");
            }
            // The resource id is read into a local and passed to h_2.a with the composer and 0.
            int i = StringResourceIds.select_from_photos;
            // Only the first of the eighteen leading arguments carries a value; the rest are null,
            // 0, 0L or false. The composer follows them, then the ints 0, 0 and 262142.
            O6_2.j(
                h_2.a(i, $composer, 0),
                null,
                0L,
                null,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                $composer,
                0,
                0,
                262142
            );
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
