package com.zalnelix.repository.im;

import D5.a_2;
import D5.b_2;

public enum ConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    ;

    /**
     * Built once from values(), so getEntries hands back the same object on every call.
     */
    private static final a_2 $ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
