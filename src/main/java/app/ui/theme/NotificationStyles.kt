/*
 * Holds the snackbar text sizes in an object named Typography, two light-theme text colors fixed
 * once when first read, and the status bar's top inset as a composable value that follows the
 * window insets during composition.
 */
package app.ui.theme

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

/** Text styles of the in-app notification snackbars. */
object Typography {
    val title = TextStyle(fontSize = 17.sp)
    val general = TextStyle(fontSize = 14.sp)
}

val primaryTextColor = ColorPalette.lightPrimary()

val secondaryTextColor = ColorPalette.lightLabText()

val statusBarHeight: Dp
    @Composable get() = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
