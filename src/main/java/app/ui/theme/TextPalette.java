package app.ui.theme;

import androidx.compose.ui.graphics.N_2;

/**
 * These colors are fixed at class load and do not depend on the active theme.
 */
public final class TextPalette {

    public static final int $stable = 0;

    public static final TextPalette INSTANCE = new TextPalette();

    private static final long title;

    private static final long body;

    private static final long secondary;

    private static final long hint;

    private static final long placeholder;

    private static final long onPrimary;

    private static final long weak;

    private static final long tabSelected;

    private static final long tabUnselected;

    private static final long tag;

    private static final long disabled;

    private static final long error;

    private static final long link;

    static {
        title = N_2.d(4279308561L);
        body = N_2.d(4281545523L);
        secondary = N_2.d(4284900966L);
        hint = N_2.d(4288256409L);
        placeholder = N_2.d(4288256409L);
        onPrimary = N_2.d(4294967295L);
        weak = N_2.d(4291611852L);
        tabSelected = N_2.d(4279308561L);
        tabUnselected = N_2.d(4288256409L);
        tag = N_2.d(4284900966L);
        disabled = N_2.d(4284900966L);
        error = N_2.d(4293409331L);
        link = N_2.d(4278190335L);
    }

    public final long getSecondary() {
        return secondary;
    }

    public final long getTitle() {
        return title;
    }
}
