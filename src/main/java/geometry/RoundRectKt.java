/*
 * Creates RoundRect values from edges and corner radii, converts them back to a plain Rect, and
 * tests whether all four corners match. Radii travel as packed longs: the float x radius is in the
 * high 32 bits and the float y radius in the low 32 bits.
 */
package geometry;

import androidx.compose.ui.geometry.Rect;

public abstract class RoundRectKt {
    public static final RoundRect roundRect(float left, float top, float right, float bottom, float radiusX, float radiusY) {
        // Both floats are packed into one long, and that same value is used for all four corners.
        long radius = LerpHelper.fromBits(((long) Float.floatToRawIntBits(radiusX) << 32) | (Float.floatToRawIntBits(radiusY) & 4294967295L));
        return new RoundRect(left, top, right, bottom, radius, radius, radius, radius);
    }

    public static final RoundRect roundRectFromRect(Rect rect, long topLeftCornerRadius, long topRightCornerRadius, long bottomRightCornerRadius, long bottomLeftCornerRadius) {
        return new RoundRect(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom(), topLeftCornerRadius, topRightCornerRadius, bottomRightCornerRadius, bottomLeftCornerRadius);
    }

    public static final RoundRect roundRectWithRadius(float left, float top, float right, float bottom, long radius) {
        // Splits the packed radius into its x and y floats, then delegates to roundRect.
        return roundRect(left, top, right, bottom, Float.intBitsToFloat((int) (radius >> 32)), Float.intBitsToFloat((int) (4294967295L & radius)));
    }

    public static final Rect toRect(RoundRect roundRect) {
        // Keeps only the four edges and drops every corner radius.
        return new Rect(roundRect.getLeft(), roundRect.getTop(), roundRect.getRight(), roundRect.getBottom());
    }

    // Uniform when the top-left radius is circular and all four corner radii are equal.
    public static final boolean isUniform(RoundRect roundRect) {
        long topLeft = roundRect.getTopLeftCornerRadius();
        // This compares raw bit patterns, not float values. So 0.0 and -0.0 count as different,
        // while two NaNs with identical bits count as equal.
        if (topLeft >>> 32 == (4294967295L & topLeft)) {
            long topLeftAgain = roundRect.getTopLeftCornerRadius();
            // Every corner is compared against the top-left value as a whole packed long. Both x
            // and y must therefore match bit for bit.
            if (topLeftAgain == roundRect.getTopRightCornerRadius() && roundRect.getTopLeftCornerRadius() == roundRect.getBottomRightCornerRadius() && roundRect.getTopLeftCornerRadius() == roundRect.getBottomLeftCornerRadius()) {
                return true;
            }
        }
        return false;
    }
}
