/*
 * Draws a collect button in four layouts: an SVG icon that is replaced by a one-shot Lottie
 * animation when tapped while not collected. FullCollectButton calls its callback at once and
 * shows its animation on a fixed 1060 ms timer. The other three share one pattern: a click sets
 * playingAnimation, a LaunchedEffect keyed on that flag plays the composition once, clears the
 * flag and only then calls onCollect. Tapping an already collected icon calls the callback
 * directly with no animation. Each icon sits in a box 1.75 times its size so the larger animation
 * has room.
 */
package com.zalnelix.ui.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.zalnelix.R
import com.zalnelix.ui.common.LottieBox
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.utils.DisplayFormatter

import app.util.clickableWithoutRipple as noRippleClickable

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import theme.appTypography

/**
 * The caller's modifier is applied to the icon, not the Column, whose size is fixed at boxSize.
 */
@Composable
fun FullCollectButton(
    isCollected: Boolean = false,
    size: Int = 16,
    iconColor: Color = Color.Black,
    textColor: Color,
    needGap: Boolean = false,
    collectCount: Int = 0,
    modifier: Modifier = Modifier,
    tapFn: () -> Unit
) {
    val showLottie = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    // With size 16, boxSize is 28 and offset is -(28 - 16) / 2 = -6, so the icon and animation
    // shift 6 dp left.
    val boxSize = 1.75f * size
    // 让放大后的内容水平居中
    val offset = -(boxSize - size) / 2

    Column(
        modifier = Modifier.size(boxSize.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // While showLottie is true the icon and its click handler are gone, so a second tap cannot
        // start an overlapping timer.
        if (showLottie.value) {
            LottieBox(R.raw.collect_ani, false, modifier = Modifier.offset(x = offset.dp))
        } else {
            SvgIcon(
                if (isCollected) "svg/collect_fill.svg" else "svg/collection.svg",
                "",
                modifier
                    .size(dimensionResource(R.dimen.icon_size))
                    .offset(x = offset.dp)
                    .noRippleClickable {
                        // tapFn runs before the animation check, so isCollected here is still the
                        // value from before the tap; the animation plays only when going from not
                        // collected to collected.
                        tapFn()
                        if (!isCollected) {
                            // The swap back to the icon is driven by this 1060 ms delay, not by
                            // the animation reporting that it has finished.
                            coroutineScope.launch {
                                showLottie.value = true
                                delay(1060)
                                showLottie.value = false
                            }
                        }
                    },
                if (isCollected) Color(0xFFFFC300) else iconColor
            )
        }

        // A zero or negative count hides the label entirely.
        if (collectCount > 0) {
            Text(
                DisplayFormatter.formatCount(collectCount),
                Modifier,
                style = appTypography.body.copy(color = Color.White, fontSize = 14.sp)
            )
        }
    }
}

/**
 * Lays out the icon box and the optional count label side by side, with a 9 dp gap after the box
 * when needGap is true.
 */
@Composable
fun CollectBtnHorizontal(
    modifier: Modifier,
    iconSize: Dp,
    isCollected: Boolean = false,
    collectColor: Color = Color.Black,
    collectCount: Int = 0,
    needGap: Boolean = true,
    textStyle: TextStyle = appTypography.body.copy(color = collectColor, fontSize = 14.sp),
    onCollect: () -> Unit
) {
    var playingAnimation by remember { mutableStateOf(false) }
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.collect_ani))
    val lottieAnimatable = rememberLottieAnimatable()
    // With iconSize 20 dp the touch and animation box is 20 * 1.75 = 35 dp.
    val scale = 1.75

    // 动画播放完毕后再回调收藏
    LaunchedEffect(playingAnimation) {
        // Setting the flag back to false restarts this effect with a false key, which does
        // nothing; if the button leaves composition mid-animation the effect is cancelled and
        // onCollect is never called.
        if (playingAnimation) {
            lottieAnimatable.animate(composition, iterations = 1)
            playingAnimation = false
            onCollect()
        }
    }

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .padding(end = (if (needGap) 9 else 0).dp)
                .size((iconSize.value * scale).dp)
                .clickable {
                    // A tap during playback sets a flag that is already true, so the effect is not
                    // restarted and the tap is ignored.
                    if (!isCollected) {
                        playingAnimation = true
                    } else {
                        onCollect()
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // The icon is removed while the animation plays; the Lottie view fades in and out over
            // 300 ms.
            if (!playingAnimation) {
                SvgIcon(
                    if (isCollected) "svg/collect_fill.svg" else "svg/collection.svg",
                    "",
                    Modifier.size(iconSize),
                    if (isCollected) colorResource(R.color.collect_yellow) else collectColor
                )
            }

            androidx.compose.animation.AnimatedVisibility(
                visible = playingAnimation,
                modifier = Modifier.align(Alignment.CenterStart),
                enter = fadeIn(tween(300)),
                exit = fadeOut(tween(300))
            ) {
                // Progress is passed as a lambda, so it is read when the animation draws rather
                // than when this function is composed.
                LottieAnimation(
                    composition,
                    { lottieAnimatable.progress },
                    Modifier.size((iconSize.value * scale).dp)
                )
            }
        }

        // Uses the caller's textStyle, whose default takes its color from collectColor.
        if (collectCount > 0) {
            Text(
                DisplayFormatter.formatCount(collectCount),
                Modifier,
                style = textStyle
            )
        }
    }
}

/**
 * Stacks a label under the icon; the label always shows, falling back to a fixed word when the
 * count is not positive.
 */
@Composable
fun CollectBtnVertical(
    modifier: Modifier,
    iconSize: Dp,
    isCollected: Boolean = false,
    needGap: Boolean = false,
    collectColor: Color = Color.Black,
    collectCount: Int = 0,
    textStyle: TextStyle = appTypography.body.copy(color = collectColor, fontSize = 14.sp),
    onCollect: () -> Unit
) {
    var playingAnimation by remember { mutableStateOf(false) }
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.collect_ani))
    val lottieAnimatable = rememberLottieAnimatable()
    val scale = 1.75

    // With iconSize 20: 35 / 2 + 20 / 2 = 27.5 dp, which puts the top of the text at the icon's
    // bottom edge inside the centered 35 dp box; needGap adds 4 dp, giving 31.5.
    val textOffset = if (!needGap) {
        iconSize.value * scale / 2 + iconSize.value / 2
    } else {
        4 + (iconSize.value * scale / 2 + iconSize.value / 2)
    }
    val boxSize = iconSize.value * scale
    // With iconSize 20 this is 35 / 2 - 10 = 7.5 dp; shifting the whole column up by it puts the
    // icon's top edge where the top of the modifier's bounds would be.
    val boxOffset = boxSize / 2 - iconSize.value / 2

    // 动画播放完毕后再回调收藏
    LaunchedEffect(playingAnimation) {
        // Same deferred callback as the horizontal button: onCollect fires only after one full
        // animation iteration.
        if (playingAnimation) {
            lottieAnimatable.animate(composition, iterations = 1)
            playingAnimation = false
            onCollect()
        }
    }

    Box(
        modifier = modifier.offset(y = -(boxOffset.dp))
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .size(boxSize.dp)
                .clickable {
                    // Only the icon box is clickable; the label below it does not react to taps.
                    if (!isCollected) {
                        playingAnimation = true
                    } else {
                        onCollect()
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // 图标
            if (!playingAnimation) {
                SvgIcon(
                    if (isCollected) "svg/collect_fill.svg" else "svg/collection.svg",
                    "",
                    Modifier.size(iconSize),
                    if (isCollected) colorResource(R.color.collect_yellow) else collectColor
                )
            }

            // Lottie 动画
            AnimatedVisibility(
                visible = playingAnimation,
                modifier = Modifier.align(Alignment.CenterStart),
                enter = fadeIn(tween(300)),
                exit = fadeOut(tween(300))
            ) {
                // The animation is drawn at the full box size, larger than the icon it replaces.
                LottieAnimation(
                    composition,
                    { lottieAnimatable.progress },
                    Modifier.size((iconSize.value * scale).dp)
                )
            }
        }

        // 文字 (使用传入的 textStyle)
        Text(
            if (collectCount > 0) DisplayFormatter.formatCount(collectCount) else "收藏",
            Modifier
                .align(Alignment.TopCenter)
                .offset(y = textOffset.dp),
            style = textStyle
        )
    }
}

/**
 * Icon-only variant with its own pair of SVG assets and no count or label, sized to the enlarged
 * box.
 */
@Composable
fun ReelCollectBtnVertical(
    modifier: Modifier,
    iconSize: Dp,
    isCollected: Boolean = false,
    needGap: Boolean = false,
    collectColor: Color = Color.Black,
    collectCount: Int = 0,
    textStyle: TextStyle = appTypography.body.copy(color = collectColor, fontSize = 14.sp),
    onCollect: () -> Unit
) {
    var playingAnimation by remember { mutableStateOf(false) }
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.collect_ani))
    val lottieAnimatable = rememberLottieAnimatable()
    val scale = 1.75
    // The outer box is given boxSize so the animation's extra area is part of the layout rather
    // than overflowing it.
    val boxSize = iconSize.value * scale

    // 动画播放完毕后再回调收藏
    LaunchedEffect(playingAnimation) {
        if (playingAnimation) {
            lottieAnimatable.animate(composition, iterations = 1)
            playingAnimation = false
            onCollect()
        }
    }

    Box(
        modifier = modifier.size(boxSize.dp)
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .size(boxSize.dp)
                .clickable {
                    // An uncollected tap defers onCollect until the animation ends; a collected
                    // tap calls it immediately.
                    if (!isCollected) {
                        playingAnimation = true
                    } else {
                        onCollect()
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // 图标
            if (!playingAnimation) {
                SvgIcon(
                    if (isCollected) "svg/shoucang_icon_1.svg" else "svg/collect_reel.svg",
                    "",
                    Modifier.size(iconSize),
                    if (isCollected) colorResource(R.color.collect_yellow) else collectColor
                )
            }

            // Lottie 动画
            AnimatedVisibility(
                visible = playingAnimation,
                modifier = Modifier.align(Alignment.CenterStart),
                enter = fadeIn(tween(300)),
                exit = fadeOut(tween(300))
            ) {
                LottieAnimation(
                    composition,
                    { lottieAnimatable.progress },
                    Modifier.size((iconSize.value * scale).dp)
                )
            }
        }
    }
}
