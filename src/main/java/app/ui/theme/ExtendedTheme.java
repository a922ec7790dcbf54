/*
 * Gives the extended color set for the current composition by reading ThemeKt's extended-colors
 * local, so the result follows the nearest provider above the caller.
 */
package app.ui.theme;

import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.Composer;

public final class ExtendedTheme {

    public static final int $stable = 0;

    public static final ExtendedTheme INSTANCE = new ExtendedTheme();

    public final ExtendedColors getColors(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1257908623, changed, -1, "com.zalnelix.ui.theme.ExtendedTheme.<get-colors> (ExtendedColors.kt:42)");
        }
        // The cast assumes the local always holds an ExtendedColors instance.
        ExtendedColors extendedColors = (ExtendedColors) composer.n(ThemeKt.getLocalExtendedColors());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return extendedColors;
    }
}
