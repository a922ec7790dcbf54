/*
 * Holds the app's fixed light and dark colors as functions that return constant Color values, plus
 * composable accessors that read the current theme. The fixed ones can be called anywhere; the
 * composable ones read theme or LocalExtendedColors, so they must run during composition and
 * follow whatever theme is provided there.
 */
package app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Base colors of the light and dark themes.
 */
object ColorPalette {
    @JvmStatic
    @get:JvmName("getLink")
    val link = Color(0xFF4A90E2)

    fun lightPrimary() = Color(0xFF111111)
    fun lightBackground() = Color(0xFFFFFFFF)
    fun lightOnBackground() = Color(0xFF111111)
    fun lightSurface() = Color(0xFFF5F5F5)
    fun lightOnSurface() = Color(0xFFE0E0E0)
    fun lightSurfaceVariant() = Color(0xFFF2F3F5)
    fun lightHintText() = Color(0xFF999999)
    fun lightLabText() = Color(0xFF666666)
    fun lightImagePlaceholder() = Color(0xFFEEEEEE)
    fun myChatMsgBg() = Color(0xFFFCCC3C)
    fun darkPrimary() = Color(0xFFFFFFFF)
    fun darkOnPrimary() = Color(0xFF111111)
    fun darkBackground() = Color(0xFF111111)
    fun darkSurface() = Color(0xFF1E1E1E)
    fun darkSurfaceVariant() = Color(0xFF2A2A2A)
    fun darkHintText() = Color(0xFF8A8A8A)
    fun darkIcon() = Color(0xFF3A3A3A)
    fun darkLabBg() = Color(0xFF2C2C2C)
    fun darkDivider() = Color(0xFF2A2A2A)
    fun darkBottomBarBg() = Color(0xFF181818)
    /** Text laid over a reel's picture or video. */
    fun reelTextColor() = Color.White
    /**
     * tipTextColor, statusColor and recallTextColor all return the same theme color, so changing
     * that color changes all three.
     */
    @Composable fun tipTextColor(): Color = theme.tipTextColor
    @Composable fun statusColor(): Color = theme.tipTextColor
    @Composable fun secondaryText(): Color = theme.hintTextColor
    @Composable fun recallTextColor(): Color = theme.tipTextColor
    @Composable fun barBackground(): Color = LocalExtendedColors.current.background
    @Composable fun titleText(): Color = LocalExtendedColors.current.text
    @Composable fun primary(): Color = LocalExtendedColors.current.primary
    @Composable fun inactiveText(): Color = LocalExtendedColors.current.hintText
}
