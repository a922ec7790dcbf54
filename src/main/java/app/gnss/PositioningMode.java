/*
 * Names four modes, each carrying a fixed int code read through getValue. Ordinal and code differ,
 * e.g. NAVI has ordinal 2 but code 4, so code that needs the int code must use getValue rather
 * than ordinal().
 */
package app.gnss;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PositioningMode {
    NORMAL(1),
    SATELLITE(2),
    NAVI(4),
    NIGHT(3);

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES;

    private final int value;

    private PositioningMode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    static {
        // Entries are captured once, at class initialization, in declaration order.
        $ENTRIES = EnumEntriesKt.enumEntries(values());
    }
}
