/*
 * Holds one composable lambda, created once at class initialisation and shared through
 * getVideoCoverPageLambda. Its body emits no UI: it only opens and closes tracing, or skips its
 * group.
 */
package com.zalnelix.ui.blog.cover;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

public final class VideoCoverPageSingletons {
    private static kotlin.jvm.functions.Function2 videoCoverPageLambda;
    public final static VideoCoverPageSingletons INSTANCE;

    private static Unit videoCoverPageLambdaBody(Composer $composer, int $changed) {
        return VideoCoverPage($composer, $changed);
    }

    public static final Unit VideoCoverPage(Composer $composer, int $changed) {
        // For $changed = 2 the first argument is false, so the group is skipped when the composer
        // allows skipping. Values such as 0 or 1 ask for the body to run.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(70544486, $changed, -1, "com.zalnelix.ui.blog.cover.ComposableSingletons$VideoCoverPageKt.lambda$70544486.<anonymous> (VideoCoverPage.kt:80)");
            }

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }

    public final kotlin.jvm.functions.Function2 getVideoCoverPageLambda() {
        return videoCoverPageLambda;
    }

    static {
        INSTANCE = new VideoCoverPageSingletons();
        // The key and the false tracking flag fix this instance's identity. Callers reuse this one
        // object instead of building a new lambda per composition.
        videoCoverPageLambda = ComposableLambdaKt.composableLambdaInstance(
                70544486,
                false,
                (kotlin.jvm.functions.Function2)(
                        (composer, changed) -> videoCoverPageLambdaBody((Composer) composer, (Integer) changed)
                )
        );
    }
}
