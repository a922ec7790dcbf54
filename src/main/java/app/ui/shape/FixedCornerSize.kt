/*
 * Gives a shape corner a fixed dp radius, whatever the size of the shape.
 */
package app.ui.shape

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/**
 * A [CornerSize] implementation that specifies the corner as a fixed [size].
 */
internal class FixedCornerSize(private val size: Dp) : CornerSize {

    /**
     * shapeSize is ignored: the dp value is only scaled by the density, so 4.dp at density 2 gives
     * 8 px.
     */
    override fun toPx(shapeSize: Size, density: Density): Float = with(density) { size.toPx() }

    /**
     * Two instances are equal when their Dp sizes match, and hashCode uses the same field, so the
     * two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FixedCornerSize) return false
        if (size != other.size) return false

        return true
    }

    override fun hashCode(): Int {
        return size.hashCode()
    }

    override fun toString(): String {
        return "CornerSize(size = ${size.value}.dp)"
    }
}
