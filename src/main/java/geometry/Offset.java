package geometry;

/**
 * An offset packed into a long: x in the high 32 bits, y in the low 32 bits, both as float bits.
 */
public final class Offset {
    public static final Companion Companion = new Companion();

    private Offset() {
    }

    public static long fromBits(long bits) {
        return bits;
    }

    public static final class Companion {
        private Companion() {
        }

        // Both halves are the bits of 0.0f.
        public long getZero() {
            return 0L;
        }
    }
}
