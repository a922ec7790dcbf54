/*
 * Names three letter dialog phases in ordinal order, and getEntries returns an entry list built
 * once at class load.
 */
package com.zalnelix.ui.letter;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LetterDialogPhase {
    IntroAnimation,
    Modal,
    OpenAnimation;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
