/*
 * Packs sizes as float width in the high 32 bits and float height in the low 32 bits of a long. It
 * also derives a center offset and a Rect from such a value.
 */
package geometry;

import androidx.compose.ui.geometry.Rect;

public abstract class SizeKt {
    public static final long packSize(float width, float height) {
        long widthBits = Float.floatToRawIntBits(width);
        return Size.fromBits(widthBits << 32 | (Float.floatToRawIntBits(height) & 4294967295L));
    }

    // Returns the offset of the size's center.
    public static final long halve(long size) {
        // For example, a 100 by 50 size gives (50, 25).
        float halfWidth = Float.intBitsToFloat((int) (size >> 32)) / 2.0F;
        float halfHeight = Float.intBitsToFloat((int) (4294967295L & size)) / 2.0F;
        long halfWidthBits = Float.floatToRawIntBits(halfWidth);
        return Offset.fromBits(halfWidthBits << 32 | (Float.floatToRawIntBits(halfHeight) & 4294967295L));
    }

    public static final Rect sizeToRect(long size) {
        // Places the size at the offset returned by Offset.Companion.getZero().
        return RectKt.rectFromOriginAndSize(Offset.Companion.getZero(), size);
    }
}
