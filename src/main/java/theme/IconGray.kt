package theme

import androidx.compose.ui.graphics.Color

/** The grey of small trailing icons (the "more" arrow beside a label). */
val IconGray: Color = Color(0xFF999999)
