/*
 * Holds an immutable index and offset pair compared by value, so two positions are equal only when
 * both fields match.
 */
package com.zalnelix.ui.common;

public final class SafeLazyListPosition {
    public static final int $stable = 0;

    private final int index;
    private final int offset;

    /**
     * No range checks happen here. clampedPosition in SafeLazyListPositionKt produces positions
     * bounded by an item count.
     */
    public SafeLazyListPosition(int index, int offset) {
        this.index = index;
        this.offset = offset;
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getOffset() {
        return this.offset;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SafeLazyListPosition)) {
            return false;
        } else {
            SafeLazyListPosition position = (SafeLazyListPosition) other;
            if (this.index != position.index) {
                return false;
            } else {
                return this.offset == position.offset;
            }
        }
    }

    @Override
    public int hashCode() {
        // The hash is index * 31 + offset; for example, index 2 and offset 5 give 67, so equal
        // positions always hash alike.
        return Integer.hashCode(this.index) * 31 + Integer.hashCode(this.offset);
    }

    @Override
    public String toString() {
        return "SafeLazyListPosition(index=" + this.index + ", offset=" + this.offset + ")";
    }
}
