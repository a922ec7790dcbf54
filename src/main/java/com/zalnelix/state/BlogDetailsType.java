/*
 * Lists the blog detail view kinds, cached as entries in declaration order.
 */
package com.zalnelix.state;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

/**
 * Keep stops code shrinking from renaming or removing these constants, so their names survive.
 */
@Keep
public enum BlogDetailsType
{
    BlogList,
    TimeList,
    Default,
    LikeHistory,
    Reel;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
