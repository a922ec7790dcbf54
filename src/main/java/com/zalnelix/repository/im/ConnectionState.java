/*
 * Names the three states of a connection and exposes them as an entries list that is built once
 * from values().
 */
package com.zalnelix.repository.im;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
