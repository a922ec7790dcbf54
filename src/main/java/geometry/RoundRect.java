/*
 * An immutable value holding a rectangle's four edges as floats and each corner's radius as a
 * packed long. The constructor stores every argument as given, and each getter returns its field
 * unchanged. Nothing checks that left is at most right or that top is at most bottom, and nothing
 * unpacks the radii, so callers must split each long themselves.
 */
package geometry;

/**
 * A rectangle with a packed radius (see LerpHelper) for each corner.
 */
public final class RoundRect {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;
    private final long topLeftCornerRadius;
    private final long topRightCornerRadius;
    private final long bottomRightCornerRadius;
    private final long bottomLeftCornerRadius;

    /**
     * Arguments go left, top, right, bottom, then the corners clockwise from top-left, so swapping
     * two radius arguments changes which corner is rounded.
     */
    public RoundRect(float left, float top, float right, float bottom, long topLeftCornerRadius, long topRightCornerRadius, long bottomRightCornerRadius, long bottomLeftCornerRadius) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.topLeftCornerRadius = topLeftCornerRadius;
        this.topRightCornerRadius = topRightCornerRadius;
        this.bottomRightCornerRadius = bottomRightCornerRadius;
        this.bottomLeftCornerRadius = bottomLeftCornerRadius;
    }

    public final float getLeft() {
        return this.left;
    }

    public final float getTop() {
        return this.top;
    }

    public final float getRight() {
        return this.right;
    }

    public final float getBottom() {
        return this.bottom;
    }

    public final long getTopLeftCornerRadius() {
        return this.topLeftCornerRadius;
    }

    public final long getTopRightCornerRadius() {
        return this.topRightCornerRadius;
    }

    public final long getBottomRightCornerRadius() {
        return this.bottomRightCornerRadius;
    }

    public final long getBottomLeftCornerRadius() {
        return this.bottomLeftCornerRadius;
    }
}
