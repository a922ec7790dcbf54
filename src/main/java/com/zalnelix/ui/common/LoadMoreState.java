/*
 * Enumerates three load-more states and caches them once, in declaration order, as an EnumEntries
 * list returned by getEntries.
 */
package com.zalnelix.ui.common;

import kotlin.enums.EnumEntries;

public enum LoadMoreState {
    LOADING,
    EMPTY_DATA,
    ALL_LOADED;

    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(LoadMoreState.values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
