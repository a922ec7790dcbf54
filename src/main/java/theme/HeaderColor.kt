package theme

import androidx.compose.ui.graphics.Color

/** The solid colour of a page header; its gradient fades from it to the same colour at alpha 0. */
val HeaderColor = Color(0xFFCCFFFB)
