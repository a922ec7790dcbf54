/*
 * Lists two payment channels and keeps their entry list, built once from values(), for getEntries
 * to return.
 */
package com.zalnelix.ui.community;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PayChannel {
    WeChat,
    Alipay;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
