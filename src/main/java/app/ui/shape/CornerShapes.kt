package app.ui.shape

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The app's corner shapes. */
object CornerShapes {
    /** A card's corners. */
    val card = RoundedCornerShape(CornerSize(8.dp))

    /** A pill's or a dot's round ends. */
    val rounded = RoundedCornerShape(50)

    /** A step's round dot. */
    val circle = CircleShape

    /** A tab indicator's round ends. */
    fun indicatorShape() = RoundedCornerShape(50)

    /** Every corner rounded by [radius]. */
    fun withRadius(radius: Dp) = RoundedCornerShape(radius)

    /** A pill label's round ends. */
    fun roundedShape() = RoundedCornerShape(50)
}
