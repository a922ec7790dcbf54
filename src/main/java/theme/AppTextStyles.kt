package theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Shared text styles: xsNormalScreen is the extra-small regular text (times, badges), body the body text. */
class AppTextStyles(
    val xsNormalScreen: TextStyle = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Normal),
    val body: TextStyle = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal),
)

val appTextStyles = AppTextStyles()
