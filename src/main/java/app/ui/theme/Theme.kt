/*
 * Builds the app's light and dark looks and applies one of them to a composable tree. Two Material
 * color schemes and two ExtendedColors sets are fixed at file level, one of each per mode.
 * BitComposeTheme picks a pair from darkTheme, which defaults to the system setting. It exposes
 * the extra colors through LocalExtendedColors, wraps content in MaterialTheme with the matching
 * scheme and typography, and then sets LocalIndication.
 */
package app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.LocalIndication
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import unnamed.ThemeLocalValue

/**
 * Any role not named here keeps the lightColorScheme default. The error and onError hex values are
 * the same as in DarkColors, so error styling does not change between modes.
 */
private val LightColor = lightColorScheme(
    primary = ColorPalette.lightPrimary(),
    onPrimary = Color.White,
    background = ColorPalette.lightBackground(),
    onBackground = ColorPalette.lightOnBackground(),
    surface = ColorPalette.lightSurface(),
    onSurface = ColorPalette.lightOnSurface(),
    surfaceVariant = ColorPalette.lightSurfaceVariant(),
    error = Color(0xFFFFEBEA),
    onError = Color(0xFFE83A33)
)

/**
 * onSurface reuses darkPrimary and onSecondary is set to black. Every other unnamed role falls
 * back to the darkColorScheme defaults.
 */
private val DarkColors = darkColorScheme(
    primary = ColorPalette.darkPrimary(),
    onPrimary = ColorPalette.darkOnPrimary(),
    onSecondary = Color.Black,
    background = ColorPalette.darkBackground(),
    onBackground = Color.White,
    surface = ColorPalette.darkSurface(),
    onSurface = ColorPalette.darkPrimary(),
    surfaceVariant = ColorPalette.darkSurfaceVariant(),
    error = Color(0xFFFFEBEA),
    onError = Color(0xFFE83A33)
)

/**
 * These are app-specific roles that Material's scheme has no slot for. Composables read them
 * through LocalExtendedColors rather than MaterialTheme.
 */
val LightExtendedColors = ExtendedColors(
    tagSelected = ColorPalette.lightOnBackground(),
    tagUnselected = ColorPalette.lightHintText(),
    icon = ColorPalette.lightOnBackground(),
    borderBg = ColorPalette.lightPrimary(),
    homePublishIconTint = ColorPalette.lightBackground(),
    labBg = ColorPalette.lightSurfaceVariant(),
    labBorder = ColorPalette.lightSurfaceVariant(),
    labText = ColorPalette.lightLabText(),
    divider = ColorPalette.lightSurface(),
    dialogBg = ColorPalette.lightBackground(),
    btnUnEnableBg = ColorPalette.lightOnSurface(),
    btnUnEnableText = ColorPalette.lightLabText(),
    myChatMsgBg = ColorPalette.myChatMsgBg(),
    otherChatMsgBg = ColorPalette.lightSurface(),
    hintText = ColorPalette.lightHintText(),
    bottomBarBg = ColorPalette.lightBackground(),
    switchUnCheckBG = ColorPalette.lightImagePlaceholder(),
    switchCheckBG = ColorPalette.lightOnBackground(),
    switchUnCheckBtn = ColorPalette.lightBackground(),
    switchCheckBtn = ColorPalette.lightBackground(),
    imageBgPlaceholder = ColorPalette.lightImagePlaceholder(),
    tabUnselectedBg = ColorPalette.lightSurfaceVariant(),
)

/**
 * Some dark slots borrow light palette entries. For example, homePublishIconTint and both switch
 * thumbs use lightOnBackground.
 */
val DarkExtendedColors = ExtendedColors(
    tagSelected = ColorPalette.darkPrimary(),
    tagUnselected = ColorPalette.darkHintText(),
    icon = ColorPalette.darkIcon(),
    borderBg = ColorPalette.darkPrimary(),
    homePublishIconTint = ColorPalette.lightOnBackground(),
    labBg = ColorPalette.darkLabBg(),
    labBorder = ColorPalette.darkHintText(),
    labText = ColorPalette.darkHintText(),
    divider = ColorPalette.darkDivider(),
    dialogBg = Color(0xFF323434),
    btnUnEnableBg = ColorPalette.darkLabBg(),
    btnUnEnableText = ColorPalette.darkPrimary(),
    myChatMsgBg = ColorPalette.myChatMsgBg(),
    otherChatMsgBg = ColorPalette.darkIcon(),
    hintText = ColorPalette.darkHintText(),
    bottomBarBg = ColorPalette.darkBottomBarBg(),
    switchUnCheckBG = ColorPalette.darkLabBg(),
    switchCheckBG = ColorPalette.darkPrimary(),
    switchUnCheckBtn = ColorPalette.lightOnBackground(),
    switchCheckBtn = ColorPalette.lightOnBackground(),
    imageBgPlaceholder = ColorPalette.darkLabBg(),
    tabUnselectedBg = ColorPalette.darkSurfaceVariant()
)

/**
 * Because this is static, changing the provided value recomposes the whole subtree below it. Code
 * outside BitComposeTheme gets the light set.
 */
val LocalExtendedColors =
    staticCompositionLocalOf { LightExtendedColors }  // 默认实现


@Composable
fun BitComposeTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    val extendedColors = if (darkTheme) DarkExtendedColors else LightExtendedColors

    // This is provided outside MaterialTheme so that MaterialTheme and content both see the same
    // extended set.
    CompositionLocalProvider(LocalExtendedColors provides extendedColors) {
        // The shapes argument passes the enclosing MaterialTheme.shapes through unchanged, so only
        // colors and typography switch with darkTheme.
        MaterialTheme(
            colorScheme = if (darkTheme) DarkColors else LightColor,
            shapes = MaterialTheme.shapes,
            typography = if (darkTheme) UploadResult.darkTypography() else UploadResult.lightTypography()
        ) {
            // This must sit inside MaterialTheme, because MaterialTheme supplies its own
            // LocalIndication and an outer value would be overridden.
            CompositionLocalProvider(LocalIndication provides ThemeLocalValue()) {
                content()
            }
        }
    }


}
