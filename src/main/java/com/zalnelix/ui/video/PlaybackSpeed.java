/*
 * Lists five playback speed constants in declaration order. getEntries returns a list built once
 * from values(), so X0_5 is at index 0 and X3 at index 4.
 */
package com.zalnelix.ui.video;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlaybackSpeed {
    X0_5,
    X1,
    X1_5,
    X2,
    X3;

    private static final EnumEntries<PlaybackSpeed> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PlaybackSpeed> getEntries() {
        return $ENTRIES;
    }
}
