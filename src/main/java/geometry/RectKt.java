/*
 * Builds a Rect from packed longs whose high 32 bits hold float x or width and whose low 32 bits
 * hold float y or height.
 */
package geometry;

import androidx.compose.ui.geometry.Rect;

public abstract class RectKt {
    public static final Rect rectFromPoints(long point1, long point2) {
        // point1 supplies left and top and point2 supplies right and bottom exactly as given,
        // without reordering.
        return new Rect(Float.intBitsToFloat((int) (point1 >> 32)), Float.intBitsToFloat((int) (point1 & 4294967295L)), Float.intBitsToFloat((int) (point2 >> 32)), Float.intBitsToFloat((int) (point2 & 4294967295L)));
    }

    public static final Rect rectFromOriginAndSize(long offset, long size) {
        int xBits = (int) (offset >> 32);
        int yBits = (int) (offset & 4294967295L);
        // Right and bottom are origin plus size. For example, offset (10,20) with size (30,40)
        // gives Rect(10,20,40,60).
        return new Rect(Float.intBitsToFloat(xBits), Float.intBitsToFloat(yBits), Float.intBitsToFloat(xBits) + Float.intBitsToFloat((int) (size >> 32)), Float.intBitsToFloat(yBits) + Float.intBitsToFloat((int) (size & 4294967295L)));
    }
}
