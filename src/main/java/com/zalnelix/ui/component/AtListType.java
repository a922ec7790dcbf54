/*
 * Enumerates three list kinds in fixed ordinal order, and getEntries returns an entry list built
 * once from values() when the class loads.
 */
package com.zalnelix.ui.component;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * AT 用户列表类型
 */
public enum AtListType {
    AT_RANK,

    DEFAULT_AT_USERS,

    AT_MY_USERS;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
