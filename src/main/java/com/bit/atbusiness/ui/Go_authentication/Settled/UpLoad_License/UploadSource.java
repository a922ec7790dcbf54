package com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License;

import D5.a_2;
import D5.b_2;

/**
 * The constant order fixes the ordinals: IdFront is 0, IdBack is 1 and Screenshot is 2.
 */
public enum UploadSource {
    IdFront,
    IdBack,
    Screenshot;

    private static final a_2 $ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
