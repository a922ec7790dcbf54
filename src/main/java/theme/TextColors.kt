package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.ui.theme.LocalExtendedColors

// Text colours of hints, tips and dialogs, taken from the current theme.
val hintTextColor: Color
    @Composable get() = LocalExtendedColors.current.hintText

val tipTextColor: Color
    @Composable get() = LocalExtendedColors.current.labText

val textSecondary: Color
    @Composable get() = LocalExtendedColors.current.textSecondary

// Text drawn over a darkened picture.
val overlayTextColor: Color = Color.White

val dialogTextColor: Color
    @Composable get() = MaterialTheme.colorScheme.onSurface

/** Text over pictures and the black covers of text posts. */
val textColor: Color = Color.White
