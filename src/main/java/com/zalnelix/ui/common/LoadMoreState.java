package com.zalnelix.ui.common;

import app.enums.EnumEntries;

/**
 * Three load-more outcomes. Entries keep declaration order.
 */
public enum LoadMoreState {
    LOADING,
    EMPTY_DATA,
    ALL_LOADED;

    private static final EnumEntries entries = app.enums.EnumEntriesKt.enumEntries(LoadMoreState.values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
