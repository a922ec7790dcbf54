package com.zalnelix.ui.common;

import D5.a_2;

/**
 * NONE is the state Notifier uses when the caller passes none.
 */
public enum LoadState {
    SUCCESS,
    FAIL, // 失败
    LOADING, // 加载中
    NONE, // 都不是
    ;

    private static final a_2 entries = D5.b_2.a(new LoadState[]{LoadState.SUCCESS, LoadState.FAIL, LoadState.LOADING, LoadState.NONE});

    public static a_2 getEntries() {
        return entries;
    }
}
