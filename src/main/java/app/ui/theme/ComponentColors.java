package app.ui.theme;

import androidx.compose.ui.graphics.N_2;

/**
 * These constants are fixed at class load and never follow a runtime theme. Only primaryAction and
 * onPrimaryAction have getters.
 */
public final class ComponentColors {

    public static final int $stable = 0;

    public static final ComponentColors INSTANCE = new ComponentColors();

    private static final long pageBackground = N_2.d(4294967295L);

    private static final long primaryAction = N_2.d(4278190080L);

    private static final long onPrimaryAction = N_2.d(4294967295L);

    private static final long inputBackground;

    private static final long weakContainerBackground;

    private static final long divider;

    private static final long dialogBackground;

    private static final long bottomBarBackground;

    private static final long imagePlaceholderBackground;

    private static final long tagBackground;

    private static final long tagBorder;

    private static final long border;

    private static final long disabledButtonBackground;

    private static final long errorBackground;

    static {
        inputBackground = N_2.d(4294572537L);
        weakContainerBackground = N_2.d(4293980400L);
        divider = N_2.d(4294572537L);
        dialogBackground = N_2.d(4294967295L);
        bottomBarBackground = N_2.d(4294967295L);
        imagePlaceholderBackground = N_2.d(4294309365L);
        tagBackground = N_2.d(4293980400L);
        tagBorder = N_2.d(4293980400L);
        border = N_2.d(4278190080L);
        disabledButtonBackground = N_2.d(4291611852L);
        errorBackground = N_2.d(4294962154L);
    }

    public final long getOnPrimaryAction() {
        return onPrimaryAction;
    }

    public final long getPrimaryAction() {
        return primaryAction;
    }
}
