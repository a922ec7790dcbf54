package com.zalnelix.ui.common;

import D5.a_2;

/**
 * Three load-more outcomes. Entries keep declaration order.
 */
public enum LoadMoreState {
    LOADING,
    EMPTY_DATA,
    ALL_LOADED;

    private static final a_2 entries = D5.b_2.a(LoadMoreState.values());

    public static a_2 getEntries() {
        return entries;
    }
}
