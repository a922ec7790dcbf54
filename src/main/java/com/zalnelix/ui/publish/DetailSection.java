/*
 * Lists twelve detail sections in a fixed order. getEntries returns an EnumEntries list built once
 * from values() when the class loads, so its order matches the declaration order, with Topic at
 * index 0 and Community at index 11.
 */
package com.zalnelix.ui.publish;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DetailSection {
    Topic,
    At,
    Follow,
    Font,
    Visibility,
    None,
    Location,
    Settings,
    Comment,
    Pick,
    Download,
    Community;

    private static final EnumEntries<DetailSection> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DetailSection> getEntries() {
        return $ENTRIES;
    }
}
