package com.zalnelix.ui.party;

import D5.a_2;
import D5.b_2;

public enum CommunityTab {
    RecommendCommunity,
    JoinedCommunity;

    private static final a_2 entries;

    static {
        // Computed once from values(), so getEntries does not clone the enum array on each call.
        entries = b_2.a(CommunityTab.values());
    }

    public static a_2 getEntries() {
        return entries;
    }
}
