package theme

import androidx.compose.ui.graphics.Color

// Background colours of the success and error toasts.
val SuccessColor = Color(0xFF4CAF50)

val ErrorColor = Color(0xFFFF5500)
