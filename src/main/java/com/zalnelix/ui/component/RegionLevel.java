/*
 * Orders three region display levels by ordinal, from province down to district, and getEntries
 * returns an entry list built once at class load.
 */
package com.zalnelix.ui.component;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 地区显示级别
 * PROVINCE 省级行政区
 * MUNICIPAL 地级行政区
 * DISTRICT 县级行政区
 */
public enum RegionLevel {
    PROVINCE,
    MUNICIPAL,
    DISTRICT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
