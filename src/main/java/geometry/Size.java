package geometry;

/**
 * A size packed into a long: width in the high 32 bits, height in the low 32 bits, both as float bits.
 */
public final class Size {
    private Size() {
    }

    public static long fromBits(long bits) {
        return bits;
    }
}
