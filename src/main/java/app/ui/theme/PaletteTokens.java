/*
 * Defines brand palette colors as packed color longs, computed once at class load and read through
 * INSTANCE. SurfaceColorTokens, for one, copies its brand accent, accent background and warning
 * values from here.
 */
package app.ui.theme;

import androidx.compose.ui.graphics.L_2;
import androidx.compose.ui.graphics.N_2;
import androidx.compose.ui.graphics.colorspace.k_2;

public final class PaletteTokens {

    public static final int $stable = 0;

    public static final PaletteTokens INSTANCE = new PaletteTokens();

    private static final long blue;

    private static final long red;

    private static final long themeAccent;

    private static final long themeColor;

    private static final long warning;

    private static final long bottom_shell_background;

    static {
        // ARGB colors converted into the shared color space
        long blueArgb = N_2.d(4283547135L);
        // The color-space argument is fetched again for each of the five converted values below.
        k_2 colorSpaces = k_2.INSTANCE;
        blue = L_2.o(blueArgb, colorSpaces.u());
        red = L_2.o(N_2.d(4294923520L), colorSpaces.u());
        themeAccent = L_2.o(N_2.d(4293523956L), colorSpaces.u());
        themeColor = L_2.o(N_2.d(4287816391L), colorSpaces.u());
        warning = L_2.o(N_2.d(4292836096L), colorSpaces.u());
        // Unlike the five values above, this one is the bare N_2.d result without the L_2.o step.
        // Changing how the others are converted leaves it untouched.
        bottom_shell_background = N_2.d(4294967295L);
    }

    public final long getBlue() {
        return blue;
    }

    public final long getBottomShellBackground() {
        return bottom_shell_background;
    }

    public final long getThemeAccent() {
        return themeAccent;
    }

    public final long getThemeColor() {
        return themeColor;
    }

    public final long getWarning() {
        return warning;
    }
}
