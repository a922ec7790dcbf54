/*
 * Draws a circular progress ring. A full track circle is drawn in color, then an arc on top
 * painted with a sweep gradient of colors. The arc starts at the top and covers progress times a
 * full turn. Both shapes share the stroke width and round caps.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.Canvas
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun GradientCircularProgressBar(
    modifier: Modifier = Modifier,
    progress: Float,
    strokeWidth: Dp = 10.dp,
    color: Color = Color.LightGray,
    colors: List<Color> =
        listOf(
            Color.Blue,
            Color.Red,
        ),
) {
    Canvas(modifier = modifier) {
        drawGradientArc(color, strokeWidth, colors, progress)
    }
}

private fun DrawScope.drawGradientArc(
    color: Color,
    strokeWidth: Dp,
    colors: List<Color>,
    progress: Float
) {
    drawCircle(
        color = color,
        radius = size.minDimension / 2,
        style = Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Round)
    )
    // Starting at -90 degrees puts the start at 12 o'clock; progress 0.25 sweeps 90 degrees
    // clockwise to 3 o'clock.
    drawArc(
        Brush.sweepGradient(colors = colors, center = center),
        -90f,
        sweepAngle = 360f * progress,
        useCenter = false,
        topLeft = Offset((size.width - size.minDimension) / 2, (size.height - size.minDimension) / 2),
        size = Size(size.minDimension, size.minDimension),
        style = Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Round),
    )
}
