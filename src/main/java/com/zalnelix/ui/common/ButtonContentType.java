/*
 * Names the two kinds of content a button can carry, a label or an icon, and exposes them as a
 * Kotlin entries list.
 */
package com.zalnelix.ui.common;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ButtonContentType {
    LABEL,
    ICON;

    private static final EnumEntries<ButtonContentType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ButtonContentType> getEntries() {
        return entries;
    }
}
