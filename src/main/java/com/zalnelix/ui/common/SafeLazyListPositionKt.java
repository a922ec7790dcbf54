/*
 * Clamps an index and offset to an item count, returning (0, 0) when there are no items. Index 7
 * with offset 40 and 5 items gives (4, 0), because an index that had to move drops its offset.
 */
package com.zalnelix.ui.common;

import kotlin.ranges.RangesKt;

public abstract class SafeLazyListPositionKt {

    public static final SafeLazyListPosition clampedPosition(int index, int offset, int itemCount) {
        if (itemCount <= 0) {
            return new SafeLazyListPosition(0, 0);
        }
        int safeIndex = RangesKt.coerceIn(index, 0, itemCount - 1);
        int safeOffset = safeIndex == index ? RangesKt.coerceAtLeast(offset, 0) : 0;
        return new SafeLazyListPosition(safeIndex, safeOffset);
    }

}
