package app.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/** The app's text styles as the chat reads them: tipTextStyle is the small centred tip under group events. */
object AppTypography {
    private val styles = Styles()

    fun styles() = styles

    class Styles {
        fun tipTextStyle() = TextStyle(fontSize = 12.sp)
    }
}
