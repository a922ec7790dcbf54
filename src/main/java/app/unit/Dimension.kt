package app.unit

import androidx.compose.ui.unit.Dp

/**
 * A number of density-independent pixels as a Dp (a float in Java).
 */
object Dimension {
    @JvmStatic
    @JvmName("of")
    fun of(value: Int): Dp = Dp(value.toFloat())

    @JvmStatic
    @JvmName("of")
    fun of(value: Float): Dp = Dp(value)
}
