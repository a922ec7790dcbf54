/*
 * Names three reel screens in declaration order. getEntries returns an EnumEntries list built once
 * from values(), with VideoList at index 0.
 */
package com.zalnelix.ui.reel;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReelScreen {
    VideoList,
    VideoReel,
    VideoScreen;

    private static final EnumEntries<ReelScreen> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ReelScreen> getEntries() {
        return $ENTRIES;
    }
}
