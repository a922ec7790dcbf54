package app.gnss;

import D5.a_2;
import D5.b_2;

/**
 * getValue() is not the ordinal: NIGHT is declared last but carries 3, and NAVI carries 4.
 */
public enum PositioningMode {
    NORMAL(1),
    SATELLITE(2),
    NAVI(4),
    NIGHT(3);

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    private static final a_2 $ENTRIES;

    private final int value;

    private PositioningMode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    static {
        $ENTRIES = b_2.a(values());
    }
}
