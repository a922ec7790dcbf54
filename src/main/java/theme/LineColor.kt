package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.ui.theme.ExtendedTheme

/** The colour of the thin lines between list sections: the theme's divider colour. */
val lineColor: Color
    @Composable get() = ExtendedTheme.colors.dividerColor
