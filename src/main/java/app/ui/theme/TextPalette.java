/*
 * Holds fixed text colors as packed Compose color longs, all assigned in the static block when the
 * class loads and read through INSTANCE. Only the secondary and title values can be read from
 * outside.
 */
package app.ui.theme;

import androidx.compose.ui.graphics.ColorKt;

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
        // Several roles share one ARGB constant. Title and tabSelected match; hint, placeholder
        // and tabUnselected match; and secondary, tag and disabled match. Editing one constant
        // leaves its partners unchanged.
        title = ColorKt.Color(4279308561L);
        body = ColorKt.Color(4281545523L);
        secondary = ColorKt.Color(4284900966L);
        hint = ColorKt.Color(4288256409L);
        placeholder = ColorKt.Color(4288256409L);
        onPrimary = ColorKt.Color(4294967295L);
        weak = ColorKt.Color(4291611852L);
        tabSelected = ColorKt.Color(4279308561L);
        tabUnselected = ColorKt.Color(4288256409L);
        tag = ColorKt.Color(4284900966L);
        disabled = ColorKt.Color(4284900966L);
        error = ColorKt.Color(4293409331L);
        link = ColorKt.Color(4278190335L);
    }

    public final long getSecondary() {
        return secondary;
    }

    public final long getTitle() {
        return title;
    }
}
