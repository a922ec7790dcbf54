/*
 * Enum of media kinds, each carrying a content-type string; Text holds "text" with no subtype,
 * unlike the other three.
 */
package com.zalnelix.utils;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MediaType {
    Image("image/jpeg"),
    Video("video/mp4"),
    Text("text"),
    Audio("audio/m4a");

    private final String str;

    private MediaType(final String str) {
        this.str = str;
    }

    public String getStr() {
        return this.str;
    }

    /**
     * Built once from values(); getEntries returns this shared list.
     */
    private static final EnumEntries<MediaType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MediaType> getEntries() {
        return $ENTRIES;
    }
}
