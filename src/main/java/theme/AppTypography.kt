package theme

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/** The app's text styles: Material 3's type scale. */
val AppTypography = Typography()

/** The text styles the buttons start from: [body], their counts and labels; [xsNormalScreen] the extra-small text of chat times and tips. */
class AppTextStyles(val body: TextStyle, val xsNormalScreen: TextStyle = body.copy(fontSize = 10.sp))

val appTypography = AppTextStyles(AppTypography.bodyMedium)
val appTextStyles = appTypography

/** The colour of an @mention in a text. */
val mentionColor = Color(0xFF4A7BD0)
