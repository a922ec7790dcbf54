package com.zalnelix.ui.common;

import Q5.q_2;

public abstract class SafeLazyListPositionKt {

    public static final SafeLazyListPosition clampedPosition(int index, int offset, int itemCount) {
        // A zero or negative item count always yields position (0, 0).
        if (itemCount <= 0) {
            return new SafeLazyListPosition(0, 0);
        }
        int safeIndex = q_2.o(index, 0, itemCount - 1);
        // The offset survives only if the index came back unchanged; otherwise it is reset to 0.
        int safeOffset = safeIndex == index ? q_2.f(offset, 0) : 0;
        return new SafeLazyListPosition(safeIndex, safeOffset);
    }

}
