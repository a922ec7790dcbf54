package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.ui.theme.ExtendedTheme

/** The ring of an unchecked round check box. */
val checkBoxColor: Color
    @Composable get() = ExtendedTheme.colors.accentColor

/** The tint of the small icons on the publish editors. */
val iconTint: Color
    @Composable get() = ExtendedTheme.colors.iconTint
