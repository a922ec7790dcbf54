/*
 * Lists the thirteen kinds of empty or error state a screen can show, from load and network
 * failures to account problems, and exposes them as a Kotlin entries list in declaration sequence.
 */
package com.zalnelix.ui.common;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EmptyStateType {
    LOAD_FAIL,
    NO_NETWORK,
    NO_COLLECTION,
    SEARCH_FAIL,
    NO_MESSAGE,
    NO_FOLLOW,
    NO_DATA,
    NO_CERTIFICATION,
    NO_HISTORY,
    NO_CREATED_DATA,
    ACCOUNT_ERROR,
    ACCOUNT_DISABLED,
    ACCOUNT_CANCELED;

    private static final EnumEntries<EmptyStateType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<EmptyStateType> getEntries() {
        return entries;
    }
}
