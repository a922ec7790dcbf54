package theme

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/** The app's text styles: Material 3's type scale. */
val AppTypography = Typography()

/** The text styles the buttons start from: [body], their counts and labels. */
class AppTextStyles(val body: TextStyle)

val appTypography = AppTextStyles(AppTypography.bodyMedium)

/** The colour of an @mention in a text. */
val mentionColor = Color(0xFF4A7BD0)
