/*
 * Lists three community tab values in declaration order. getEntries returns them as an EnumEntries
 * list built once from values().
 */
package com.zalnelix.ui.party;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CommunityTab {
    RecommendParty,
    RecommendCommunity,
    JoinedCommunity;

    private static final EnumEntries entries;

    static {
        entries = EnumEntriesKt.enumEntries(CommunityTab.values());
    }

    public static EnumEntries getEntries() {
        return entries;
    }
}
