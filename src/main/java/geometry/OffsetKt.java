/*
 * Builds and interpolates offsets packed into one long, with float x in the high 32 bits and float
 * y in the low 32 bits.
 */
package geometry;

import androidx.compose.ui.util.MathHelpersKt;

public abstract class OffsetKt {
    public static final long packOffset(float x, float y) {
        long xBits = Float.floatToRawIntBits(x);
        // The y bits are masked to 32 bits first. Without the mask, a negative y such as -1.0f
        // (sign bit set) would sign-extend and overwrite every x bit in the OR.
        return Offset.fromBits(xBits << 32 | (Float.floatToRawIntBits(y) & 4294967295L));
    }

    public static final long lerp(long start, long stop, float fraction) {
        // Each axis is interpolated separately. For example, start (0,10) and stop (10,20) at
        // fraction 0.5 give (5,15).
        float x = MathHelpersKt.lerp(Float.intBitsToFloat((int) (start >> 32)), Float.intBitsToFloat((int) (stop >> 32)), fraction);
        float y = MathHelpersKt.lerp(Float.intBitsToFloat((int) (4294967295L & start)), Float.intBitsToFloat((int) (stop & 4294967295L)), fraction);
        return Offset.fromBits(((long) Float.floatToRawIntBits(x) << 32) | (Float.floatToRawIntBits(y) & 4294967295L));
    }
}
