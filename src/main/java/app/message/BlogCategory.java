/*
 * Blog categories, each carrying a fixed integer code that getValue returns, running from NONE at
 * 0 to PHOTOGRAPHY at 7.
 */
package app.message;

public enum BlogCategory {
    NONE(0),
    MUSIC(1),
    TRAVEL(2),
    OUTDOOR(3),
    FOOD(4),
    VLOG(5),
    ENTERTAINMENT(6),
    PHOTOGRAPHY(7);

    /**
     * Kotlin enum entries built once from values(), in declaration order, and handed out by
     * getEntries.
     */
    private static final kotlin.enums.EnumEntries entries$0 = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final int value;

    BlogCategory(int i) {
        this.value = i;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return entries$0;
    }

    public final int getValue() {
        return this.value;
    }
}
