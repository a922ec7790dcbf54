/*
 * Renders heart-shaped like buttons in three layouts, plus a full agree button, each pairing an
 * SVG icon with a one-shot Lottie burst and a formatted count. The three LikeBtn composables keep
 * a local playingAnimation flag. A tap on an unliked heart sets it, a LaunchedEffect keyed on it
 * plays the composition once and then clears it. The vertical variants call onLike only after
 * that; the horizontal one calls it at tap time. FullAgreeButton instead calls submitAgreeVote,
 * which checks login, awaits AgreeManager and reports back through changePlayLottie and tapFn,
 * using AGREE or CANCEL_AGREE as the vote direction.
 */
package com.zalnelix.ui.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.event.CacheCleaner.send as sendEvent
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.zalnelix.R
import com.zalnelix.MainScopeHolder.getMainScope
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.common.LottieBox
import com.zalnelix.ui.common.showSvgIcon
import com.zalnelix.utils.AgreeManager
import com.zalnelix.utils.DisplayFormatter
import dto.ActivityBean
import app.dto.request.BlogAgreeDto
import app.dto.request.CommentOperationDto
import app.ui.event.UiEvent
import app.util.clickableWithoutRipple as noRippleClickable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import theme.AppTypography

/**
 * 点赞按钮组件
 * 包含：点赞功能
 */

const val AGREE = 1
/**
 * Sent as a byte in BlogAgreeDto.ops; submitAgreeVote compares ops against this value to decide
 * whether to stop or start the animation.
 */
const val CANCEL_AGREE = -1

//点赞按钮（水平）
@Composable
fun LikeBtnHorizontal(
    iconSize: Int = 16,
    isAgree: Boolean,
    agreeCount: Int,
    iconColor: Color = Color.Black,
    textStyle: TextStyle = AppTypography.bodySmall.copy(color = iconColor, fontSize = 12.sp),
    rawResId: Int = R.raw.like_ani,
    onLike: () -> Unit
) {
    // True only while the one-shot burst plays; it also drives the AnimatedVisibility overlay, so
    // the burst fades in and out with it.
    var playingAnimation by remember { mutableStateOf(false) }
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(rawResId))
    val lottieAnimatable = rememberLottieAnimatable()

    // 动画区域为图标的 1.75 倍
    val scaledFactor = 1.75f
    // With the default iconSize 16, scaledImageSize is 28 and the spacing below is 28/2 - 16/2 =
    // 6; iconSize / 2 is integer division, so an odd size such as 15 subtracts 7.
    val imageSize = iconSize.toFloat()
    val scaledImageSize = imageSize * scaledFactor
    // 放大区域比图标多出的单边宽度
    val horizontalSpacing = scaledImageSize / 2 - iconSize / 2

    // Lottie 动画播放完成后重置状态
    LaunchedEffect(playingAnimation) {
        // Clearing the flag relaunches this effect under the new key, and the guard makes that run
        // do nothing; animate suspends until the single iteration ends, so the reset happens only
        // after playback.
        if (playingAnimation) {
            lottieAnimatable.animate(composition, iterations = 1)
            playingAnimation = false
        }
    }

    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.size(scaledImageSize.dp),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .size(scaledImageSize.dp)
                    .clickable {
                        // The callback fires immediately in both branches; only an unliked heart
                        // also starts the burst, so the parent's state change and the animation
                        // run together.
                        if (!isAgree) {
                            onLike()
                            playingAnimation = true
                        } else {
                            onLike()
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // The filled icon with a fixed tint shows when isAgree is true, otherwise the
                // outline icon in iconColor.
                showSvgIcon(
                    if (isAgree) "svg/heart-fill.svg" else "svg/heart-line.svg",
                    "",
                    Modifier.size(imageSize.dp),
                    if (isAgree) Color(4293409331L) else iconColor
                )
            }

            // Anchored at CenterStart of a box the same size as the overlay, so the burst covers
            // the whole enlarged icon area.
            androidx.compose.animation.AnimatedVisibility(
                visible = playingAnimation,
                modifier = Modifier.align(Alignment.CenterStart),
                enter = fadeIn(animationSpec = tween(300)),
                exit = fadeOut(animationSpec = tween(300))
            ) {
                LottieAnimation(
                    composition,
                    { lottieAnimatable.progress },
                    Modifier.size((iconSize * scaledFactor).dp)
                )
            }
        }

        if (agreeCount > 0) {
            // The count is pulled left by horizontalSpacing minus 4, e.g. -(6 - 4) = -2 dp at size
            // 16, so it sits near the visible icon rather than the edge of the enlarged touch box;
            // nothing is shown for zero or negative counts.
            Text(
                text = DisplayFormatter.formatCount(agreeCount),
                modifier = Modifier.offset(x = -(horizontalSpacing - 4).dp),
                style = textStyle
            )
        }
    }
}

//点赞按钮（垂直）
@Composable
fun LikeBtnVertical(
    iconSize: Int = 16,
    isAgree: Boolean,
    agreeCount: Int,
    iconColor: Color = Color.Black,
    textStyle: TextStyle = MaterialTheme.typography.bodySmall.copy(color = iconColor, fontSize = 12.sp),
    rawResId: Int = R.raw.like_ani,
    onLike: () -> Unit
) {
    // Same flag as the horizontal button, but here it also holds back onLike until the burst ends.
    var playingAnimation by remember { mutableStateOf(false) }
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(rawResId))
    val lottieAnimatable = rememberLottieAnimatable()

    // With iconSize 16, scaledImageSize is 29.12, verticalSpacing is 14.56 + 8 = 22.56 (the icon's
    // bottom edge measured from the box top) and finalHeight is 14.56 - 8 = 6.56 (the empty space
    // above the icon).
    val scaledFactor = 1.82f
    val imageSize = iconSize.toFloat()
    val scaledImageSize = imageSize * scaledFactor
    val verticalSpacing = scaledImageSize / 2 + iconSize / 2
    val finalHeight = scaledImageSize / 2 - iconSize / 2

    // Lottie 动画播放完成后重置状态，再回调点赞
    LaunchedEffect(playingAnimation) {
        if (playingAnimation) {
            lottieAnimatable.animate(composition, iterations = 1)
            playingAnimation = false
            // Runs only after animate returns, so the parent sees the new like state after the
            // burst rather than at tap time.
            onLike()
        }
    }
    // Shifting up by finalHeight cancels the empty space above the icon, so the visible heart, not
    // the enlarged touch box, lines up with the top of the slot.
    Box(
        modifier = Modifier.offset(y = -finalHeight.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier.size(scaledImageSize.dp),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .size(scaledImageSize.dp)
                    .clickable {
                        if (!isAgree) {
                            // 未点赞时先播放动画，播放完成后再回调
                            playingAnimation = true
                        } else {
                            // Unliking skips the animation and reports at once.
                            onLike()
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                showSvgIcon(
                    if (isAgree) "svg/heart-fill.svg" else "svg/heart-line.svg",
                    "",
                    Modifier.size(imageSize.dp),
                    if (isAgree) Color(4293409331L) else iconColor
                )
            }

            AnimatedVisibility(
                visible = playingAnimation,
                modifier = Modifier.align(Alignment.Center),
                enter = fadeIn(animationSpec = tween(300)),
                exit = fadeOut(animationSpec = tween(300))
            ) {
                LottieAnimation(
                    composition,
                    { lottieAnimatable.progress },
                    Modifier.size((iconSize * scaledFactor).dp)
                )
            }
        }

        // 显示计数或静态文本
        if (agreeCount > 0) {
            // Placed verticalSpacing below the top, which is the icon's bottom edge, e.g. 22.56 dp
            // at size 16.
            Text(
                text = DisplayFormatter.formatCount(agreeCount),
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = verticalSpacing.dp),
                color = iconColor,
                style = textStyle
            )
        } else {
            Text(
                text = "点赞",
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = verticalSpacing.dp),
                color = iconColor,
                style = textStyle
            )
        }
    }
}

//短视频页面点赞按钮
@Composable
fun ReelLikeBtnVertical(
    iconSize: Int = 16,
    isAgree: Boolean,
    agreeCount: Int,
    iconColor: Color = Color.Black,
    textStyle: TextStyle = AppTypography.bodySmall.copy(color = iconColor, fontSize = 12.sp),
    rawResId: Int = R.raw.like_ani,
    onLike: () -> Unit
) {
    var playingAnimation by remember { mutableStateOf(false) }
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(rawResId))
    val lottieAnimatable = rememberLottieAnimatable()

    // With iconSize 16, scaledImageSize is 28.8, finalHeight is 14.4 - 8 = 6.4, and textOffset
    // adds a 4 dp gap below the icon's bottom edge: 14.4 + 8 + 4 = 26.4.
    val scaledFactor = 1.8f
    val imageSize = iconSize.toFloat()
    val scaledImageSize = imageSize * scaledFactor
    val textOffset = scaledImageSize / 2 + iconSize / 2 + 4
    val finalHeight = scaledImageSize / 2 - iconSize / 2

    // Lottie 动画播放完成后重置状态，再回调点赞
    LaunchedEffect(playingAnimation) {
        if (playingAnimation) {
            lottieAnimatable.animate(composition, iterations = 1)
            playingAnimation = false
            // As in LikeBtnVertical, onLike waits for the burst to finish when liking.
            onLike()
        }
    }

    Box(
        modifier = Modifier.offset(y = -finalHeight.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier.size(scaledImageSize.dp),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .size(scaledImageSize.dp)
                    .clickable {
                        if (!isAgree) {
                            // 未点赞时先播放动画，播放完成后再回调
                            playingAnimation = true
                        } else {
                            onLike()
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // Uses its own icon pair instead of the heart icons of the other buttons.
                showSvgIcon(
                    if (isAgree) "svg/like_icon_1.svg" else "svg/like_reel.svg",
                    "",
                    Modifier.size(imageSize.dp),
                    if (isAgree) Color(4293409331L) else iconColor
                )
            }

            AnimatedVisibility(
                visible = playingAnimation,
                modifier = Modifier.align(Alignment.Center),
                enter = fadeIn(animationSpec = tween(300)),
                exit = fadeOut(animationSpec = tween(300))
            ) {
                LottieAnimation(
                    composition,
                    { lottieAnimatable.progress },
                    Modifier.size((iconSize * scaledFactor).dp)
                )
            }
        }

        // 显示计数或静态文本
        if (agreeCount > 0) {
            Text(
                text = DisplayFormatter.formatCount(agreeCount),
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = textOffset.dp),
                color = iconColor,
                style = textStyle
            )
        } else {
            Text(
                text = "点赞",
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = textOffset.dp),
                color = iconColor,
                style = textStyle
            )
        }
    }
}

/**
 * 全量点赞按钮组件：心形图标 + 点赞数，点击后提交点赞
 */
@Composable
fun FullAgreeButton(
    commentId: Long,
    agreeCount: Int,
    size: Int = 16,
    isAgree: Boolean,
    labArr: List<ActivityBean>,
    iconColor: Color = Color.Black,
    modifier: Modifier = Modifier,
    touchImmediateOverflow: Boolean = false,
    showStickerAnimation: Boolean = false,
    tapFn: (Boolean) -> Unit
) {
    // Built fresh with zero fields on every recomposition and passed unchanged into each
    // submission.
    val commentOperationDto = CommentOperationDto(0L, 0L, 0, 0)
    // 点赞动画播放状态
    val playLottie = remember { mutableStateOf(false) }
    // Tied to this composition, so the hide-animation coroutine below is cancelled if the button
    // leaves the composition.
    val coroutineScope = rememberCoroutineScope()

    // With size 16, boxSize is 28 and overflow is 12, so the count text drops 6 dp and the
    // animation shifts 6 dp left.
    val factor = 1.75f
    val iconSizeValue = size.toFloat()
    val boxSize = factor * iconSizeValue
    val overflow = boxSize - iconSizeValue
    // 计数文本的垂直偏移
    val textOffset = overflow / 2
    // 动画向左偏移，使其与图标中心对齐
    val lottieOffset = -overflow / 2

    // The vote direction comes from isAgree at click time: 1 to like, -1 to cancel, converted to a
    // byte for BlogAgreeDto.
    Box(
        modifier = Modifier
            .noRippleClickable(onClick = {
                val currentAgree = if (!isAgree) AGREE.toByte() else CANCEL_AGREE.toByte()
                val agreeJob = submitAgreeVote(
                    blogDto = BlogAgreeDto(commentId, labArr, currentAgree),
                    commentOperationDto = commentOperationDto,
                    agreeType = 1,
                    changePlayLottie = { playLottie.value = it },
                    tapFn = tapFn
                )
                // 1 秒后关闭点赞动画
                if (!isAgree) {
                    // Waits for the submit job, so the one-second timer starts after the result
                    // arrives. A successful like has turned the animation on by then, and this
                    // turns it off a second later. If the user is logged out or the call fails,
                    // nothing turned it on and this write changes nothing.
                    coroutineScope.launch {
                        agreeJob.join()
                        delay(1000L)
                        playLottie.value = false
                    }
                }
            })
            .size(boxSize.dp)
            .graphicsLayer { clip = false },
        contentAlignment = Alignment.CenterStart
    ) {
        // The icon sits in a fixed 24 dp box at the start, and the caller's modifier is applied to
        // the SVG itself rather than to the outer clickable box.
        Box(
            modifier = Modifier
                .size(24.dp)
                .align(Alignment.CenterStart),
            contentAlignment = Alignment.Center
        ) {
            showSvgIcon(
                if (isAgree) "svg/heart-fill.svg" else "svg/heart-line.svg",
                "",
                modifier,
                if (isAgree) Color(4293409331L) else iconColor
            )
        }

        // Shown only while playLottie is true, which submitAgreeVote sets after a successful like.
        if (playLottie.value) {
            LottieBox(
                R.raw.like_ani,
                false,
                modifier = Modifier
                    .size(boxSize.dp)
                    .offset(x = lottieOffset.dp)
                    .align(Alignment.CenterStart)
            )
        }

        if (agreeCount > 0) {
            // Offset right by iconSizeValue and down by textOffset from the top-left, e.g. (16, 6)
            // dp at size 16; hidden for zero or negative counts.
            Text(
                text = DisplayFormatter.formatCount(agreeCount),
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(iconSizeValue.dp, textOffset.dp),
                style = AppTypography.labelSmall.copy(
                    color = iconColor,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium
                )
            )
        }
    }
}

/**
 * 点赞操作封装函数（公共请求+UI状态更新）
 */
fun submitAgreeVote(
    blogDto: BlogAgreeDto,
    commentOperationDto: CommentOperationDto,
    agreeType: Int = 1,
    changePlayLottie: (Boolean) -> Unit = { },
    tapFn: (Boolean) -> Unit
): Job {
    // Launched with Dispatchers.IO, so the login check, the await and both callbacks run off the
    // main thread; the returned Job lets the caller wait for completion.
    return getMainScope().launch(Dispatchers.IO) {
        // 未登录时跳转登录页
        if (UserStore.getUserId() == 0L) {
            // A user id of 0 counts as logged out: the login route is sent as a UI event and the
            // job ends without submitting or calling either callback.
            sendEvent(UiEvent.PageRouterOps(NavigationItem.Login))
            return@launch
        }
        // await suspends until AgreeManager's result is ready; onSuccess only logs and passes the
        // same result on.
        val isStatusChanged = AgreeManager.submitAgree(
            blogDto,
            commentOperationDto,
            agreeType
        ).await()
            .onSuccess { Logger.log(LogTag.Blog, "提交点赞成功") }
        // On failure neither callback runs. On success the animation flag follows the direction,
        // false for CANCEL_AGREE and true otherwise, and tapFn always receives true here.
        if (isStatusChanged.isSuccess) {
            if (blogDto.ops == CANCEL_AGREE.toByte()) {
                changePlayLottie(false)
            } else {
                changePlayLottie(true)
            }
            tapFn(isStatusChanged.isSuccess)
        }
    }
}
