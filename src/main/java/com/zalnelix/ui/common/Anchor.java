/*
 * Lists three anchor positions, start, center and end, and caches them as a Kotlin EnumEntries
 * list for getEntries.
 */
package com.zalnelix.ui.common;

import kotlin.enums.EnumEntries;

public enum Anchor {
    /** 局首 */
    Start,
    /** 局中 */
    Center,
    /** 局尾 */
    End,
    ;

    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(Anchor.values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
