/*
 * Supplies surface color roles in two kinds. Brand accent, accent background, warning and collect
 * are plain values fixed at class load. The other getters take the current Composer and resolve
 * their color on each call, wrapped in optional trace events. Those composable getters take one of
 * two paths: ExtendedTheme's ExtendedColors from the composition local, or a lookup through
 * x2_2.INSTANCE.a followed by one accessor.
 */
package app.ui.theme;

import androidx.compose.material3.x2_2;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.N_2;

public final class SurfaceColorTokens {

    public static final int $stable = 0;

    public static final SurfaceColorTokens INSTANCE = new SurfaceColorTokens();

    /**
     * Reading PaletteTokens.INSTANCE here forces that class to initialize first, so these fields
     * hold its computed values. They are copied once, and later theme providers in the tree don't
     * change them.
     */
    private static final long brandAccent = PaletteTokens.INSTANCE.getThemeColor();

    private static final long brandAccentBackground = PaletteTokens.INSTANCE.getThemeAccent();

    private static final long warning = PaletteTokens.INSTANCE.getWarning();

    /**
     * Collect and notice are fixed N_2.d values, not taken from the palette or the theme.
     */
    private static final long collect = N_2.d(4294951680L);

    private static final long notice = N_2.d(4294902803L);

    /**
     * Taken once from ColorPalette when this class loads.
     */
    private static final long link = ColorPalette.getLink();

    /**
     * The brand accent getters need no Composer, because they return values fixed at class load.
     */
    public final long getBrandAccent() {
        return brandAccent;
    }

    public final long getBrandAccentBackground() {
        return brandAccentBackground;
    }

    public final long getCollect() {
        return collect;
    }

    /**
     * Resolves through ExtendedTheme, so the result follows whichever ExtendedColors is provided
     * nearest above the caller in the composition.
     */
    public final long getDialogBackground(Composer composer, int changed) {
        // Trace events are emitted only while Compose tracing is on. Start and end must pair, so
        // any early return added here needs the end call too.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-2071385043, changed, -1, "com.zalnelix.ui.theme.AtDesignColorTokens.Surface.<get-dialogBackground> (AtDesignColorTokens.kt:37)");
        }
        // The constant 6 is passed as getColors' changed argument. The caller's changed value only
        // feeds the trace event.
        long color = ExtendedTheme.INSTANCE.getColors(composer, 6).getDialogBackground();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }

    public final long getDisabledButtonBackground(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1868244115, changed, -1, "com.zalnelix.ui.theme.AtDesignColorTokens.Surface.<get-disabledButtonBackground> (AtDesignColorTokens.kt:58)");
        }
        long color = ExtendedTheme.INSTANCE.getColors(composer, 6).getDisabledButtonBackground();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }

    public final long getDivider(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1815173145, changed, -1, "com.zalnelix.ui.theme.AtDesignColorTokens.Surface.<get-divider> (AtDesignColorTokens.kt:34)");
        }
        long color = ExtendedTheme.INSTANCE.getColors(composer, 6).getDivider();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }

    public final long getImagePlaceholderBackground(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1079418285, changed, -1, "com.zalnelix.ui.theme.AtDesignColorTokens.Surface.<get-imagePlaceholderBackground> (AtDesignColorTokens.kt:43)");
        }
        long color = ExtendedTheme.INSTANCE.getColors(composer, 6).getImagePlaceholderBackground();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }

    public final long getInputBackground(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(2127256361, changed, -1, "com.zalnelix.ui.theme.AtDesignColorTokens.Surface.<get-inputBackground> (AtDesignColorTokens.kt:28)");
        }
        // These lookups go through x2_2.INSTANCE.a with x2_2's own $stable rather than through
        // ExtendedTheme. Input, on-primary, page, primary-action and weak-container colors all
        // take this path.
        long color = x2_2.INSTANCE.a(composer, x2_2.$stable).U();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }

    public final long getOnPrimaryAction(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-451774297, changed, -1, "com.zalnelix.ui.theme.AtDesignColorTokens.Surface.<get-onPrimaryAction> (AtDesignColorTokens.kt:25)");
        }
        long color = x2_2.INSTANCE.a(composer, x2_2.$stable).v();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }

    public final long getPageBackground(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1014956147, changed, -1, "com.zalnelix.ui.theme.AtDesignColorTokens.Surface.<get-pageBackground> (AtDesignColorTokens.kt:19)");
        }
        long color = x2_2.INSTANCE.a(composer, x2_2.$stable).a();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }

    public final long getPrimaryAction(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-452033367, changed, -1, "com.zalnelix.ui.theme.AtDesignColorTokens.Surface.<get-primaryAction> (AtDesignColorTokens.kt:22)");
        }
        long color = x2_2.INSTANCE.a(composer, x2_2.$stable).L();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }

    public final long getTagBackground(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-770139767, changed, -1, "com.zalnelix.ui.theme.AtDesignColorTokens.Surface.<get-tagBackground> (AtDesignColorTokens.kt:46)");
        }
        long color = ExtendedTheme.INSTANCE.getColors(composer, 6).getTagBackground();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }

    /**
     * This getter needs no Composer: the value is fixed at class load from PaletteTokens, so it
     * ignores any theme provided in the tree.
     */
    public final long getWarning() {
        return warning;
    }

    public final long getWeakContainerBackground(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1179470677, changed, -1, "com.zalnelix.ui.theme.AtDesignColorTokens.Surface.<get-weakContainerBackground> (AtDesignColorTokens.kt:31)");
        }
        long color = x2_2.INSTANCE.a(composer, x2_2.$stable).d0();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }
}
