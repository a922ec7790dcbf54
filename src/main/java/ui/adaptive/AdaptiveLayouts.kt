/*
 * Centres caller content in a horizontally padded column whose width is capped by the window
 * info's maximum content width, and gives width helpers keyed on window size class.
 * AdaptiveContentContainer nests three boxes: the outer one paints the background, the middle one
 * applies padding and measures the available width, and the inner one holds the content at
 * top-start. adaptiveWidth uses widthForSizeClass when isWide() is true and half the parent width
 * otherwise.
 */
package ui.adaptive

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun AdaptiveContentContainer(
    modifier: Modifier = Modifier,
    windowInfo: WindowAdaptiveInfo = LocalWindowInfo.current,
    color: Color = Color.Unspecified,
    content: @Composable BoxScope.() -> Unit,
) {
    Box(
        modifier = modifier.background(color),
        contentAlignment = Alignment.Center,
    ) {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .fillMaxWidth()
                .padding(horizontal = windowInfo.contentPadding()),
            contentAlignment = Alignment.Center,
            propagateMinConstraints = false,
        ) {
            // Cap the content width at the window's maximum, if one is set.
            val contentWidth =
                if (!windowInfo.maxContentWidth().value.isNaN() && maxWidth > windowInfo.maxContentWidth()) {
                    // A NaN maximum, which is what Dp.Unspecified holds, skips the cap; for
                    // example, 900.dp available with a 600.dp maximum gives 600.dp, while 500.dp
                    // available stays 500.dp.
                    windowInfo.maxContentWidth()
                } else {
                    maxWidth
                }

            // width comes before fillMaxSize, so the width is fixed first and fillMaxSize can only
            // stretch the height; clipToBounds stops oversized content drawing past this box.
            Box(
                modifier = Modifier
                    .width(contentWidth)
                    .fillMaxSize()
                    .clipToBounds(),
                contentAlignment = Alignment.TopStart,
            ) {
                content()
            }
        }
    }
}

fun Modifier.adaptiveWidth(windowInfo: WindowAdaptiveInfo): Modifier =
    if (windowInfo.isWide()) {
        width(windowInfo.widthForSizeClass())
    } else {
        fillMaxWidth(fraction = 0.5F)
    }

fun WindowAdaptiveInfo.widthForSizeClass(): Dp =
    when (windowSizeClass()) {
        // Compact yields zero, so adaptiveWidth collapses an element horizontally if isWide() is
        // true in that class.
        WindowSizeClass.Compact -> 0.dp
        WindowSizeClass.Medium -> 320.dp
        WindowSizeClass.Expanded -> 360.dp
    }
