/*
 * A mutable rectangle stored as four float edges that callers set, clip by intersection and shift
 * in place. No method reorders or checks the edges, so left can end up greater than right, and
 * isEmpty reports such inverted or zero-area states.
 */
package geometry;

import androidx.compose.ui.geometry.GeometryUtilsKt;

public final class MutableRect {
    public static final int $stable = 8;

    private float left;

    private float top;

    private float right;

    private float bottom;

    public MutableRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final float getBottom() {
        return this.bottom;
    }

    public final float getLeft() {
        return this.left;
    }

    public final float getRight() {
        return this.right;
    }

    public final float getTop() {
        return this.top;
    }

    /**
     * Clips in place to the overlap by keeping the larger left/top and the smaller right/bottom.
     * For example, (0,0,10,10) intersected with (5,5,20,20) becomes (5,5,10,10). Disjoint inputs
     * leave inverted edges, which isEmpty then reports as empty.
     */
    public final void intersect(float left, float top, float right, float bottom) {
        this.left = Math.max(left, this.left);
        this.top = Math.max(top, this.top);
        this.right = Math.min(right, this.right);
        this.bottom = Math.min(bottom, this.bottom);
    }

    public final boolean isEmpty() {
        // Zero width or height counts as empty, and so does an inverted rectangle such as
        // (5,0,2,10). An edge that is NaN makes both comparisons false, so that rectangle is not
        // reported as empty.
        return (this.left >= this.right) | (this.top >= this.bottom);
    }

    public final void setBounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public final void setLeft(float left) {
        this.left = left;
    }

    public final void setRight(float right) {
        this.right = right;
    }

    public final void setTop(float top) {
        this.top = top;
    }

    public final void translate(float dx, float dy) {
        this.left += dx;
        this.top += dy;
        this.right += dx;
        this.bottom += dy;
    }

    // The offset packs x in the high 32 bits and y in the low 32 bits.
    public final void translatePacked(long offset) {
        // The int casts keep the high and low 32-bit halves. For example, packed (3.0f, -1.0f)
        // moves left and right by 3 and top and bottom by -1.
        translate(Float.intBitsToFloat((int) (offset >> 32)), Float.intBitsToFloat((int) (offset & 0xFFFFFFFF)));
    }

    @Override
    public String toString() {
        // Each edge is printed with one decimal, giving output such as MutableRect(0.0, 0.0, 10.0,
        // 5.0).
        return "MutableRect(" + GeometryUtilsKt.toStringAsFixed(this.left, 1) + ", " + GeometryUtilsKt.toStringAsFixed(this.top, 1) + ", " + GeometryUtilsKt.toStringAsFixed(this.right, 1) + ", " + GeometryUtilsKt.toStringAsFixed(this.bottom, 1) + ')';
    }
}
