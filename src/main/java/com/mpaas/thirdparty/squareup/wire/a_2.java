/*
 * Maps integer tags to the constants of an h_2 enum, sorted by getValue in ascending order. Lookup
 * uses tag minus one when isDense is set and a binary search in values otherwise. An index outside
 * the array becomes an IllegalArgumentException that names the tag and the enum class.
 */
package com.mpaas.thirdparty.squareup.wire;

import java.util.Arrays;
import java.util.Comparator;

public final class a_2 {
    private static final Comparator<h_2> COMPARATOR = new Comparator() {
        public final int a(h_2 first, h_2 second) {
            return first.getValue() - second.getValue();
        }

        @Override
        public final int compare(Object left, Object right) {
            android.support.v4.media.session.b_2.a(left);
            android.support.v4.media.session.b_2.a(right);
            return a((h_2) left, (h_2) right);
        }
    };
    private final h_2[] constants;
    private boolean isDense;
    private final Class<h_2> type;
    private int[] values;

    public a_2(Class cls) {
        this.type = cls;
        this.constants = (h_2[]) cls.getEnumConstants();
        Arrays.sort(this.constants, COMPARATOR);
        h_2[] enums = this.constants;
        int length = enums.length;
        h_2 first = enums[0];
        throw null;
    }

    public final h_2 a(int tag) {
        int index;
        if (this.isDense) {
            // Dense example: tag 1 gives index 0, while tag 0 gives -1 and fails below.
            index = tag - 1;
        } else {
            // A missing tag gives a negative index, so the array access throws and is caught
            // below.
            index = Arrays.binarySearch(this.values, tag);
        }
        try {
            h_2 constant = this.constants[index];
            return null;
        } catch (IndexOutOfBoundsException e) {
            throw new IllegalArgumentException("Unknown enum tag " + tag + " for " + this.type.getCanonicalName());
        }
    }
}
