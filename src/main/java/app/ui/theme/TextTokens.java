/*
 * Resolves text color roles for the current composition, each getter wrapping one lookup in
 * optional trace events. Body and title go through x2_2.INSTANCE. The other roles read
 * ExtendedTheme's ExtendedColors from the composition local, so they change with whichever
 * ExtendedColors is provided above the caller.
 */
package app.ui.theme;

import androidx.compose.material3.x2_2;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.Composer;

public final class TextTokens {

    public static final int $stable = 0;

    public static final TextTokens INSTANCE = new TextTokens();

    /**
     * Taken once from ColorPalette when this class loads.
     */
    private static final long link = ColorPalette.getLink();

    public final long getBody(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-635660649, changed, -1, "com.zalnelix.ui.theme.AtDesignColorTokens.Text.<get-body> (AtDesignColorTokens.kt:85)");
        }
        // Body takes a longer path than title: x2_2.INSTANCE.e and then two accessors, not the a
        // lookup used for title. The two colors are therefore resolved through different calls.
        long color = x2_2.INSTANCE.e(composer, x2_2.$stable).c().h();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }

    public final long getDisabled(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(2052018903, changed, -1, "com.zalnelix.ui.theme.AtDesignColorTokens.Text.<get-disabled> (AtDesignColorTokens.kt:112)");
        }
        // Passes the constant 6 to getColors whatever changed holds. The changed value only feeds
        // the trace event.
        long color = ExtendedTheme.INSTANCE.getColors(composer, 6).getTextDisabled();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }

    public final long getHint(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-2055690313, changed, -1, "com.zalnelix.ui.theme.AtDesignColorTokens.Text.<get-hint> (AtDesignColorTokens.kt:91)");
        }
        long color = ExtendedTheme.INSTANCE.getColors(composer, 6).getTextHint();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }

    public final long getPlaceholder(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1932803537, changed, -1, "com.zalnelix.ui.theme.AtDesignColorTokens.Text.<get-placeholder> (AtDesignColorTokens.kt:94)");
        }
        // Placeholder reads the same ExtendedColors text hint as getHint, so the two roles can't
        // differ while this line reads getTextHint.
        long color = ExtendedTheme.INSTANCE.getColors(composer, 6).getTextHint();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }

    public final long getSecondary(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-618082989, changed, -1, "com.zalnelix.ui.theme.AtDesignColorTokens.Text.<get-secondary> (AtDesignColorTokens.kt:88)");
        }
        long color = ExtendedTheme.INSTANCE.getColors(composer, 6).getTextSecondary();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }

    public final long getTag(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-833982049, changed, -1, "com.zalnelix.ui.theme.AtDesignColorTokens.Text.<get-tag> (AtDesignColorTokens.kt:109)");
        }
        // Tag text reuses the secondary text color, so it equals getSecondary's result within the
        // same composition.
        long color = ExtendedTheme.INSTANCE.getColors(composer, 6).getTextSecondary();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }

    public final long getTitle(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(480249371, changed, -1, "com.zalnelix.ui.theme.AtDesignColorTokens.Text.<get-title> (AtDesignColorTokens.kt:82)");
        }
        // Title reads from x2_2's a lookup, not from ExtendedTheme, so it doesn't pass through
        // ExtendedColors.
        long color = x2_2.INSTANCE.a(composer, x2_2.$stable).s();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }
}
