/*
 * Draws two seek bars for a playback position and wires each to a drag handler and a tap handler
 * that share its remembered position state. Each composable keeps a 0..1 fraction in state, gives
 * the handlers lambdas to read and write it, and redraws through drawSlider when the fraction or
 * dragging flag changes. Incoming currentTime becomes that fraction on first composition and again
 * in a LaunchedEffect keyed on it; the full variant skips that update while a drag is in progress.
 */
package com.zalnelix.ui.reel

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.util.dpToPx
import app.util.toDesignWidthDp

/**
 * Compact seek bar: tap or drag sets the position and reports position times totalTime in the same
 * units as currentTime.
 */
@Composable
fun CustomSlider(
    currentTime: Long,
    totalTime: Long,
    horizontalPadding: Dp = 30.toDesignWidthDp(),
    onDragEnd: (Boolean) -> Unit = {},
    onChange: (Boolean) -> Unit = {},
    onValueChange: (Long) -> Unit,
    barHeight: Float = 2.dp.dpToPx(),
    thumbRadius: Float = 4.dp.dpToPx(),
    verticalPadding: Dp = 50.dp,
) {
    // Initial fraction is currentTime/totalTime, e.g. 15000/60000 = 0.25; remember keeps it across
    // recompositions, so later times arrive only through the LaunchedEffect below.
    var sliderPosition by remember { mutableFloatStateOf(currentTime.toFloat() / totalTime) }
    // True only between drag start and drag end; it brightens the progress fill and dims the
    // thumb.
    var isDragging by remember { mutableStateOf(false) }

    // Re-created when a callback or totalTime changes; the getter and setter close over
    // sliderPosition, so the handler moves the same value that is drawn.
    val dragInteraction = remember(onChange, onDragEnd, onValueChange, totalTime) {
        CustomSliderDragHandler(
            onChange, { isDragging = true }, onDragEnd, { isDragging = false },
            onValueChange, totalTime, { sliderPosition }, { sliderPosition = it })
    }

    // Tap counterpart keyed on the same four inputs; it also receives onDragEnd so a tap finishes
    // like a completed drag.
    val clickInteraction = remember(onChange, onDragEnd, onValueChange, totalTime) {
        CustomSliderTapHandler(
            onChange,
            onValueChange,
            totalTime,
            onDragEnd,
            { sliderPosition },
            { sliderPosition = it })
    }

    // Both pointerInput modifiers follow the padding, so the handlers' size.width is the padded
    // content width and x is measured from its left edge.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(20.dp)
            .padding(horizontal = horizontalPadding, vertical = verticalPadding)
            .pointerInput(Unit, dragInteraction)
            .pointerInput(Unit, clickInteraction)
    ) {
        // The canvas is only barHeight tall, converted from px to dp, so a thumb radius above half
        // that height draws past its bounds.
        Canvas(modifier = Modifier
            .fillMaxWidth()
            .height(with(LocalDensity.current) { barHeight.toDp() })) {
            // Reading sliderPosition and isDragging inside the draw block makes it redraw whenever
            // either state changes.
            drawSlider(sliderPosition, isDragging, size.width, barHeight, thumbRadius)
        }
    }
    // Runs on each new currentTime and overwrites the fraction with no dragging check.
    LaunchedEffect(currentTime) {
        sliderPosition = currentTime.toFloat() / totalTime
    }
}

/**
 * Larger seek bar with a thicker track and thumb, inside a box tall enough to hold the thumb.
 */
@Composable
fun FullCustomSlider(
    currentTime: Long,
    totalTime: Long,
    horizontalPadding: Dp = 30.dp,
    onDragEnd: (Boolean) -> Unit = {},
    onChange: (Boolean) -> Unit = {},
    onValueChange: (Long) -> Unit,
    trackHeight: Float = 4.dp.dpToPx(),
    thumbRadius: Float = 8.dp.dpToPx(),
    verticalPadding: Dp = 16.dp,
) {
    var sliderPosition by remember { mutableFloatStateOf(currentTime.toFloat() / totalTime) }
    var isDragging by remember { mutableStateOf(false) }
    val density = LocalDensity.current
    // Box height is the larger of thumb diameter plus track height and 36 px; thumbRadius 16 and
    // trackHeight 8 give 40 px, then converted to dp.
    val boxHeight = with(density) { maxOf(2 * thumbRadius + trackHeight, 36f).toDp() }

    val dragInteraction = remember(onChange, onDragEnd, onValueChange, totalTime) {
        FullSliderDragHandler(
            onChange,
            { isDragging = true },
            onDragEnd,
            { isDragging = false },
            onValueChange,
            totalTime,
            { sliderPosition },
            { sliderPosition = it })
    }

    // Keyed only on the three inputs this tap handler takes, since it receives no onDragEnd.
    val clickInteraction = remember(onValueChange, totalTime, onChange) {
        FullSliderTapHandler(
            onChange,
            onValueChange,
            totalTime,
            { sliderPosition },
            { sliderPosition = it })
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(boxHeight)
            .padding(horizontal = horizontalPadding)
            .pointerInput(Unit, dragInteraction)
            .pointerInput(Unit, clickInteraction)
    ) {
        // Centred vertically so the thumb, drawn on the track's midline, sits in the middle of the
        // taller box.
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .height(with(density) { trackHeight.toDp() })
        ) {
            drawSlider(sliderPosition, isDragging, size.width, trackHeight, thumbRadius)
        }
    }
    // Update slider position when currentTime changes externally
    LaunchedEffect(currentTime) {
        // Ignores external times while dragging so the thumb stays under the finger; the dragged
        // value then stands until currentTime next changes.
        if (!isDragging) {
            sliderPosition = currentTime.toFloat() / totalTime
        }
    }
}

/**
 * Draws the track, the fill up to progress and the thumb at the fill's end, all measured from the
 * scope's top-left.
 */
fun DrawScope.drawSlider(
    progress: Float,
    isDragging: Boolean,
    width: Float,
    barHeight: Float,
    thumbRadius: Float,
) {
    // Half the bar height is both the corner radius, giving rounded ends, and the thumb's vertical
    // centre.
    val radius = barHeight / 2
    // Main bar background
    drawRoundRect(
        color = Color.Black.copy(alpha = 0.8f),
        topLeft = Offset.Zero,
        size = Size(width, barHeight),
        cornerRadius = CornerRadius(radius)
    )
    // Progress bar
    val progressColor = if (isDragging) Color.White.copy(alpha = 0.8f) else Color.White.copy(alpha = 0.4f)
    // Progress 0.25 on a 400 px width fills 100 px; handlers clamp to 0..1, but values from
    // currentTime arrive unclamped.
    val progressWidth = progress * width
    drawRoundRect(
        color = progressColor,
        topLeft = Offset.Zero,
        size = Size(progressWidth, barHeight),
        cornerRadius = CornerRadius(radius)
    )
    // Thumb
    val thumbColor = if (isDragging) Color.White.copy(alpha = 0.8f) else Color.White
    // The thumb centre sits at the fill's right edge, so at progress 0 or 1 half the circle
    // extends past the track end.
    drawCircle(
        color = thumbColor,
        radius = thumbRadius,
        center = Offset(progressWidth, radius)
    )
}
