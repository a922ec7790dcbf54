package geometry;

/**
 * A corner radius packed into a long: radiusX in the high 32 bits, radiusY in the low 32 bits.
 */
public final class LerpHelper {
    private LerpHelper() {
    }

    public static long fromBits(long bits) {
        return bits;
    }
}
