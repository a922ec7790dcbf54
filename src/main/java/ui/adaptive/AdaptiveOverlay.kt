/*
 * Picks widths for dialogs and sheets from the window info. When both isWide() and isTall() are
 * true, the dialog modifiers fix the width at maxWidth and the sheet helper returns maxWidth.
 * Otherwise the dialogs take a fraction of the parent's width and the sheet helper returns
 * Dp.Unspecified.
 */
package ui.adaptive

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun Modifier.adaptiveDialogWidth(
    fraction: Float = 0.8F,
    maxWidth: Dp = 420.dp,
    windowInfo: WindowAdaptiveInfo = LocalWindowInfo.current,
): Modifier =
    if (windowInfo.isWide() && windowInfo.isTall()) {
        // width() is still coerced into the parent's constraints, so a parent narrower than
        // maxWidth shrinks the dialog.
        width(maxWidth)
    } else {
        fillMaxWidth(fraction = fraction)
    }

@Composable
fun Modifier.adaptiveLargeDialogWidth(
    fraction: Float = 0.83F,
    maxWidth: Dp = 560.dp,
    windowInfo: WindowAdaptiveInfo = LocalWindowInfo.current,
): Modifier =
    if (windowInfo.isWide() && windowInfo.isTall()) {
        width(maxWidth)
    } else {
        fillMaxWidth(fraction = fraction)
    }

@Composable
fun adaptiveSheetMaxWidth(
    maxWidth: Dp = 560.dp,
    windowInfo: WindowAdaptiveInfo = LocalWindowInfo.current,
): Dp =
    if (windowInfo.isWide() && windowInfo.isTall()) {
        maxWidth
    } else {
        Dp.Unspecified
    }
