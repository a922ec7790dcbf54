package theme

import androidx.compose.ui.graphics.Color
import app.ui.theme.ColorPalette
import app.ui.theme.ExtendedTheme
import app.ui.theme.LocalExtendedColors

// The theme under the names the screens import: the app's extended theme and its colour local.
typealias AppTheme = ExtendedTheme

val LocalAppColors = LocalExtendedColors

/** The brand colour: the theme colour of the palette (PaletteTokens.themeColor). */
val BrandColor = Color(0xFF92E2C7)

/** A light colour for icons on dark ground and for light icon buttons. */
val LightIconColor = ColorPalette.lightSurfaceVariant()
