/*
 * Two-way relation between users, Friend or Stranger; getEntries returns an EnumEntries list built
 * once from values().
 */
package com.zalnelix.viewModel;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UserRelation {
    Friend,
    Stranger;

    private static final EnumEntries<UserRelation> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<UserRelation> getEntries() {
        return $ENTRIES;
    }
}
