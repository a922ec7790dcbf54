/*
 * Draws a horizontal dashed rule. The DashedLine composable passes its Canvas draw scope to a
 * private helper. The helper converts the Dp stroke, dash and gap sizes to pixels and draws one
 * line with a dash path effect.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The default modifier makes the canvas exactly strokeWidth tall, so the stroke fills it; a
 * caller's own modifier replaces this sizing entirely.
 */
@Composable
fun DashedLine(
    color: Color = Color.Black,
    strokeWidth: Dp = 2.dp,
    dashLength: Dp = 10.dp,
    gapLength: Dp = 5.dp,
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .height(strokeWidth),
) {
    Canvas(
        modifier = modifier,
    ) {
        // The receiver `this` is the DrawScope, passed so the helper can draw and convert Dp to
        // pixels.
        drawDashedLine(
            color,
            strokeWidth,
            dashLength,
            gapLength,
            this,
        )
    }
}

// Draws a horizontal dashed line across the full width, vertically centered.
private fun drawDashedLine(
    color: Color,
    strokeWidth: Dp,
    dashLength: Dp,
    gapLength: Dp,
    drawScope: DrawScope,
) {
    // With the defaults at density 2, the interval array is 20 px dash then 10 px gap; phase 0
    // starts the pattern on a dash.
    drawScope.drawLine(
        color = color,
        start = Offset(0f, drawScope.size.height / 2),
        end = Offset(drawScope.size.width, drawScope.size.height / 2),
        strokeWidth = with(drawScope) { strokeWidth.toPx() },
        pathEffect =
            PathEffect.dashPathEffect(
                floatArrayOf(with(drawScope) { dashLength.toPx() }, with(drawScope) { gapLength.toPx() }),
                0f,
            ),
    )
}
