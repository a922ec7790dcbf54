/*
 * Draws a round capture button whose ring fills clockwise from the top over 30 seconds while
 * recordingStarted is true. A remembered ValueAnimator writes progress and ringColor state on each
 * frame, and drawBehind redraws the arc from that state. A LaunchedEffect keyed on
 * recordingStarted starts the animator, or cancels it and resets the ring.
 */
package com.zalnelix.ui.component

import android.animation.ValueAnimator
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

@Composable
fun PhotographBtn(
    recordingStarted: Boolean,
) {
    // progress holds the filled fraction of the ring from 0 to 1. ringColor is dark gray at rest
    // and turns cyan once frames arrive.
    var progress by remember { mutableFloatStateOf(0f) }
    var ringColor by remember { mutableStateOf(Color.DarkGray) }

    // Runs on every animator frame; the cast holds because the animator is built with ofFloat.
    // Writing the state invalidates drawBehind so the arc redraws.
    fun updateProgress(anim: ValueAnimator) {
        progress = anim.animatedValue as Float
        ringColor = Color.Cyan
    }

    fun DrawScope.drawRing() {
        // A startAngle of -90 puts the arc's start at twelve o'clock. For example, progress 0.5
        // gives a sweep of 180 degrees, filling the right half.
        val sweep = 360f * progress
        val stroke = Stroke(width = 8.dp.toPx())

        // 计算绘制区域大小
        val padding = 0.dp.toPx()
        // The oval spans the whole 80dp box and the stroke is centered on its edge, so the outer
        // half of the 8dp stroke is cut off by the CircleShape clip applied before drawBehind.
        val ovalSize = Size(size.width, size.height)
        val topLeft = Offset(padding, padding)

        drawArc(
            color = ringColor,
            startAngle = -90f,
            sweepAngle = sweep,
            useCenter = false,
            topLeft = topLeft,
            size = ovalSize,
            style = stroke
        )
    }

    // 进度动画：30 秒内从 0 走到 1
    val animator = remember {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 30000L
            addUpdateListener { anim -> updateProgress(anim) }
        }
    }

    // Re-runs on each change of recordingStarted. Both state values are reset because a cancelled
    // animator leaves progress at its last value.
    LaunchedEffect(recordingStarted) {
        if (!recordingStarted) {
            animator.cancel()
            progress = 0f
            ringColor = Color.DarkGray
        } else {
            animator.start()
        }
    }

    // The 86dp outer box holds the 80dp ring layer, which centers a 72dp translucent, blurred
    // disc.
    Box(
        modifier = Modifier
            .size(86.dp)
            .background(Color.Red)
            .border(3.dp, Color.Unspecified, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(80.dp)
                .clip(CircleShape)
                .drawBehind { drawRing() },
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFFFFFFF).copy(alpha = 0.2f))
                    .blur(30.dp)
            )
        }
    }
}
