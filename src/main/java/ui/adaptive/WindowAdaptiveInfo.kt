package ui.adaptive

import android.content.res.Resources
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Window width classes, split at 600 dp and 840 dp. */
enum class WindowSizeClass { Compact, Medium, Expanded }

/** The window's size in dp and what the adaptive layouts read from it. */
class WindowAdaptiveInfo(val width: Int, val height: Int) {
    fun windowSizeClass(): WindowSizeClass = when {
        width < 600 -> WindowSizeClass.Compact
        width < 840 -> WindowSizeClass.Medium
        else -> WindowSizeClass.Expanded
    }

    fun isWide(): Boolean = width >= 600

    fun isTall(): Boolean = height >= 480

    fun contentPadding(): Dp = if (isWide()) 24.dp else 0.dp

    fun maxContentWidth(): Dp = if (isWide()) 840.dp else Dp.Unspecified

    val widthDp: Int get() = width

    fun isScreenWide(): Boolean = isWide()

    // Two panes need room both ways: a wide window that is also tall.
    fun isMultiPaneSupported(): Boolean = isWide() && isTall()
}

/** The current window, read from the display's configuration unless a screen provides one. */
val LocalWindowInfo = staticCompositionLocalOf {
    Resources.getSystem().configuration.let { WindowAdaptiveInfo(it.screenWidthDp, it.screenHeightDp) }
}

/** Wide windows get the size class's fixed width; others take [fraction] of the incoming width. */
@Composable
fun Modifier.adaptiveWidth(fraction: Float): Modifier {
    val windowInfo = LocalWindowInfo.current
    return if (windowInfo.isWide()) adaptiveWidth(windowInfo) else fillMaxWidth(fraction)
}
