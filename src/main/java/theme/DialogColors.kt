package theme

import androidx.compose.ui.graphics.Color

// Colours of the dialogs' cancel button and of a selected option.
val CancelButtonColor = Color(0xFFF2F3F5)

val CancelTextColor = Color(0xFF666666)

val SelectedColor = Color(0xFFFCCC3C)
