/*
 * Renders a toast card. A data-driven entry point picks the background color, the foreground color
 * and the default icon from the toast type, then passes plain values to a second overload that
 * builds a rounded Surface. Inside the Surface, a row shows the icon and message over a
 * translucent bar that grows from left to right while a linear animation runs for the given
 * duration. A gesture modifier on the card calls the pause callback on touch and on every drag
 * step, and the resume callback on release. It then either springs the card back or flings it
 * upward while fading it out, and calls the dismiss callback once the fade ends.
 */
package com.pelvavan.note.ui.widgets.toast

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.calculateTargetValue
import androidx.compose.animation.core.tween
import androidx.compose.animation.splineBasedDecay
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.platform.LocalAccessibilityManager
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.zalnelix.ui.common.Title

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import kotlin.math.abs
import kotlin.math.roundToInt

import app.ui.event.UiEvent.ToastType

import theme.ErrorColor
import theme.SuccessColor

/**
 *
 * 吐司
 * */

@Composable
fun Toast(
    toastData: ToastData,
) {
    // The duration is observed as state, so a new value recomposes and restarts the progress
    // effect in ToastMessage, and a null value freezes the bar.
    val animateDuration by toastData.animationDuration.collectAsState()
    // Every branch, including the fallback, gives the icon and the text the same color. An icon
    // set on the data overrides the branch's default icon.
    val colors = when (toastData.type) {
        ToastType.Normal -> ColorData(
            MaterialTheme.colorScheme.inverseSurface,
            MaterialTheme.colorScheme.inverseOnSurface,
            MaterialTheme.colorScheme.inverseOnSurface,
            Icons.Rounded.Notifications,
        )

        ToastType.Success -> ColorData(
            SuccessColor,
            Color.White,
            Color.White,
            Icons.Rounded.CheckCircle,
        )

        ToastType.Info -> ColorData(
            Color(0xFF51BDFF),
            Color.White,
            Color.White,
            Icons.Rounded.Info,
        )

        ToastType.Warning -> ColorData(
            Color(0xFFDF7B00),
            Color.White,
            Color.White,
            Icons.Rounded.Warning,
        )

        ToastType.Error -> ColorData(
            ErrorColor,
            Color.White,
            Color.White,
            Icons.Rounded.Warning,
        )

        else -> {
            ColorData(
                MaterialTheme.colorScheme.inverseSurface,
                MaterialTheme.colorScheme.inverseOnSurface,
                MaterialTheme.colorScheme.inverseOnSurface,
                Icons.Rounded.Notifications,
            )
        }
    }

    val iconDefault = toastData.icon ?: colors.icon
    val messageDefault = toastData.message
    val colorData = colors.backgroundColor
    val colorMessage = colors.iconColor
    val colorTextMessage = colors.textColor

    // Keying on the data instance gives a new toast fresh remembered Animatables for progress,
    // offset and alpha instead of the previous toast's fill or position.
    key(toastData) {
        // Touching pauses through toastData::dismiss, release resumes through toastData::tick, and
        // the finished fade-out calls toastData::complete.
        Toast(
            messageDefault,
            iconDefault,
            colorData,
            colorMessage,
            colorTextMessage,
            animateDuration,
            onPause = toastData::dismiss,
            onResume = toastData::tick,
            onDismissed = toastData::complete,
        )
    }
}

/**
 * The default duration of 0 makes the tween finish at once, so a toast built without a duration
 * shows a fully filled bar.
 */
@Composable
fun Toast(
    message: String,
    icon: ImageVector?,
    backgroundColor: Color,
    iconColor: Color,
    textColor: Color,
    animateDuration: Int? = 0,
    onPause: () -> Unit = {},
    onResume: () -> Unit = {},
    onDismissed: () -> Unit = {},
) {
    val pauseProgress = onPause
    val resumeProgress = onResume
    val dismissToast = onDismissed
    // The same 26.dp is the Surface corner radius and the progress bar's corner radius, so the
    // bar's rounded edge follows the card's outline.
    val elevation = 26.dp
    val localService = LocalAccessibilityManager.current

    // The gesture modifier is last in this chain, after sizing, so its offset and alpha move and
    // fade the whole card, including the Surface background.
    val toastModifier = Modifier.statusBarsPadding()
        .padding(8.dp)
        .widthIn(max = 520.dp)
        .fillMaxWidth()
        .toastGesturesDetector(
            onPause = pauseProgress,
            onResume = resumeProgress,
            onDismissed = dismissToast,
        )
    Surface(
        modifier = toastModifier,
        shape = RoundedCornerShape(elevation),
        color = backgroundColor,
        tonalElevation = 2.dp,
    ) {
        ToastMessage(
            animateDuration = animateDuration,
            elevation = elevation,
            icon = icon,
            message = message,
            iconColor = iconColor,
            textColor = textColor,
        )
    }
}

@Composable
private fun ToastMessage(
    animateDuration: Int?,
    elevation: Dp,
    icon: ImageVector?,
    message: String,
    iconColor: Color,
    textColor: Color,
) {
    // Progress runs from 0, an empty bar, to 1, a bar across the full width.
    val progress = remember { Animatable(0f) }
    // When readScale reports 0, the effect returns at once and the bar stays where it is.
    // Otherwise animateTo starts from the current value, so a new duration covers only what
    // remains: at 0.5 with a new duration of 4000 ms, the last half fills over 4000 ms.
    LaunchedEffect(animateDuration) {
        // 动画被系统关闭时不显示进度
        if (readScale(coroutineContext) == 0f) return@LaunchedEffect

        if (animateDuration == null) {
            // stop halts a running tween at its current value, leaving the bar partly filled until
            // a non-null duration arrives.
            progress.stop()
        } else {
            progress.animateTo(1f, tween(animateDuration, easing = LinearEasing))
        }
    }

    val shadowColor = LocalContentColor.current
    // drawBehind comes before padding, so the bar spans the full row, including its 12.dp padding,
    // and is drawn beneath the icon and text.
    val frameModifier = Modifier
        .drawBehind {
            drawShadow(progress, shadowColor, elevation)
        }
        .padding(12.dp)

    Row(frameModifier, Arrangement.spacedBy(8.dp), Alignment.CenterVertically) {
        if (icon != null) {
            Icon(icon, null, Modifier.size(24.dp), tint = iconColor)
        }
        Title(
            message,
            color = textColor,
            maxLines = 6,
        )
    }
}

/*** 加载进度 */
private fun DrawScope.drawShadow(
    progress: Animatable<Float, AnimationVector1D>,
    shadowColor: Color,
    elevation: Dp,
) {
    // The width scales with progress: 0.25 on a 400 px card gives a 100 px bar of full height,
    // drawn at 10% opacity of the content color.
    val progressWidth = progress.value * size.width
    val height = size.height
    val radius = elevation.toPx()
    drawRoundRect(
        shadowColor,
        size = Size(progressWidth, height),
        cornerRadius = CornerRadius(radius, radius),
        alpha = 0.1f,
    )
}

/**
 * Toast 手势：拖动时暂停计时，松手后回弹，向上快速滑出时渐隐并关闭。
 */
fun Modifier.toastGesturesDetector(
    onPause: () -> Unit,
    onResume: () -> Unit,
    onDismissed: () -> Unit,
): Modifier = composed {
    // composed gives each use of the modifier its own remembered offset and alpha, and both
    // outlive single gestures, so a new touch finds the previous animation's values.
    val offsetY = remember { Animatable(0f) }
    val alpha = remember { Animatable(1f) }

    // With the Unit key the block is not restarted on recomposition, so it keeps the callbacks
    // captured when it first ran.
    pointerInput(Unit) {
        val decay = splineBasedDecay<Float>(this)
        coroutineScope {
            while (true) {
                awaitPointerEventScope {
                    val down = awaitFirstDown()
                    // 暂停计时器
                    onPause()
                    val pointerId = down.id
                    val velocityTracker = VelocityTracker()
                    // UNDISPATCHED runs the stops immediately, so a card that is still springing
                    // back or fading is caught under the finger before any drag delta is applied.
                    launch(start = CoroutineStart.UNDISPATCHED) {
                        offsetY.stop()
                        alpha.stop()
                    }
                    // 手势检测
                    drag(pointerId) { change ->
                        // 暂停计时器
                        onPause()
                        // The offset is clamped at 0, so dragging only moves the card down from
                        // its resting spot, and upward motion past rest is dropped.
                        val changeY = (offsetY.value + change.positionChange().y).coerceAtLeast(0f)
                        // The drag callback is not a suspend function, so the suspending snapTo is
                        // launched in the surrounding scope.
                        launch {
                            // 更新 Y 轴偏移
                            offsetY.snapTo(changeY)
                        }

                        // While the card is pinned at 0 the tracker is reset, so the release
                        // velocity reflects only movement below the resting spot.
                        if (changeY == 0f) {
                            velocityTracker.resetTracking()
                        } else {
                            velocityTracker.addPosition(change.uptimeMillis, change.position)
                        }
                    }

                    // Resume runs as soon as drag returns on lift or cancel, before the release
                    // animation is chosen.
                    onResume()

                    // 获取最后记录的速度
                    val velocity = velocityTracker.calculateVelocity().y
                    // 根据衰减动画预估最终位置
                    val targetOffsetY = decay.calculateTargetValue(offsetY.value, velocity)
                    // The bounds are set only after a release and then stay in place. In later
                    // drags snapTo clamps the offset to at most one card height below rest, and
                    // the fling stops at three heights above it.
                    offsetY.updateBounds(
                        lowerBound = -size.height.toFloat() * 3,
                        upperBound = size.height.toFloat(),
                    )
                    launch {
                        // A zero or downward velocity always springs back. An upward velocity
                        // dismisses only when the predicted resting point is more than one card
                        // height from rest: with a 100 px card, a target of -150 dismisses, while
                        // -60 springs back to 0.
                        if (velocity >= 0f || abs(targetOffsetY) <= size.height) {
                            offsetY.animateTo(targetValue = 0f, initialVelocity = velocity)
                        } else {
                            // 两种状态值一起改变
                            launch {
                                offsetY.animateDecay(velocity, decay)
                            }
                            // The fade lasts 300 ms, and onDismissed fires when it completes,
                            // whatever point the decaying offset has reached.
                            launch {
                                alpha.animateTo(0f, tween(300))
                                onDismissed()
                            }
                        }
                    }
                }
            }
        }
    }
        .offset { IntOffset(0, offsetY.value.roundToInt()) }
        .alpha(alpha.value)
}
