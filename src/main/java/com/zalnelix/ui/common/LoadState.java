/*
 * Enumerates four load states and caches them as an EnumEntries list. Notifier.show$default falls
 * back to NONE when no state is given.
 */
package com.zalnelix.ui.common;

import kotlin.enums.EnumEntries;

public enum LoadState {
    SUCCESS,
    FAIL, // 失败
    LOADING, // 加载中
    NONE, // 都不是
    ;

    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(new LoadState[]{LoadState.SUCCESS, LoadState.FAIL, LoadState.LOADING, LoadState.NONE});

    public static EnumEntries getEntries() {
        return entries;
    }
}
