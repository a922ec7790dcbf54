/*
 * Names the three image kinds an upload can come from; getEntries returns a list built once from
 * values().
 */
package com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UploadSource {
    IdFront,
    IdBack,
    Screenshot;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
