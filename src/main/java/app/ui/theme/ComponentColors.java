/*
 * Holds fixed component colors as packed Compose color longs, built once when the class loads and
 * read through the shared INSTANCE. The first three are set in their field initializers and the
 * rest in the static block. Both run in textual order during class initialization, so every value
 * is set before a getter can return it. Only the primary action color and the color drawn on it
 * can be read from outside.
 */
package app.ui.theme;

import androidx.compose.ui.graphics.ColorKt;

public final class ComponentColors {

    public static final int $stable = 0;

    public static final ComponentColors INSTANCE = new ComponentColors();

    private static final long pageBackground = ColorKt.Color(4294967295L);

    private static final long primaryAction = ColorKt.Color(4278190080L);

    private static final long onPrimaryAction = ColorKt.Color(4294967295L);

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
        // Several entries reuse one ARGB constant. For example, input background and divider
        // match, so editing one leaves the other unchanged.
        inputBackground = ColorKt.Color(4294572537L);
        weakContainerBackground = ColorKt.Color(4293980400L);
        divider = ColorKt.Color(4294572537L);
        dialogBackground = ColorKt.Color(4294967295L);
        bottomBarBackground = ColorKt.Color(4294967295L);
        imagePlaceholderBackground = ColorKt.Color(4294309365L);
        tagBackground = ColorKt.Color(4293980400L);
        tagBorder = ColorKt.Color(4293980400L);
        border = ColorKt.Color(4278190080L);
        disabledButtonBackground = ColorKt.Color(4291611852L);
        errorBackground = ColorKt.Color(4294962154L);
    }

    public final long getOnPrimaryAction() {
        return onPrimaryAction;
    }

    public final long getPrimaryAction() {
        return primaryAction;
    }
}
