/*
 * Renders one full-screen video page in which an ExoPlayer, built once per composition, plays the
 * post's video behind its cover image, and the cover fades out when the first frame arrives.
 * Player listeners write into Compose state such as the video size, the end flag and the cover
 * alpha, and effects react to that state by looping playback, applying mute and starting or
 * pausing playback when the page becomes active. Three stacked pointer handlers cover tap and
 * double tap, horizontal drag seeking and edge long-press speed-up. The slider and time labels
 * poll the player's position. The PageVideoScreen object holds standalone collector, gesture,
 * listener and release classes for the same jobs, and the page reuses its long-press handler.
 */
package com.zalnelix.lazylist

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Log
import androidx.media3.exoplayer.ExoPlayer
import app.dto.resp.Blog
import com.zalnelix.ui.blog.BLOG_AUTHOR_DELETED
import com.zalnelix.vibrate
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import android.view.SurfaceView
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.BoundsTransform
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.media3.common.MediaItem
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.zalnelix.R
import com.zalnelix.ui.base.AppForegroundObserver
import com.zalnelix.ui.common.LazyImage
import com.zalnelix.ui.common.LottieBox
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.reel.ReelScreen
import com.zalnelix.ui.reel.VideoSlider
import com.zalnelix.utils.DisplayFormatter
import com.zalnelix.utils.ImageUploadUtils
import logging.LogTag
import logging.Logger
import app.dto.resp.Blog as BlogItemResults
import app.util.clickableWithoutRipple as noRippleClickable

/**
 * 视频页面使用的收集器、手势处理器与播放器回调。
 */
object PageVideoScreen {

    /**
     * 收到 false 时将共享转场标记为完成的协程收集器。
     */
    class SharedTransitionCollector(
        private val sharedTransitionFinish: Ref.ObjectRef<MutableState<Boolean>>,
    ) : FlowCollector<Boolean> {

        /**
         * Works as a one-way latch: only a false value sets the flag to true, and nothing here
         * ever sets it back to false, so later true values leave it unchanged.
         */
        override suspend fun emit(value: Boolean) {
            if (!value) sharedTransitionFinish.element.value = true
        }
    }

    /**
     * 首帧已渲染且收到的状态为 true 时隐藏渲染图像的协程收集器。
     */
    class RenderedFrameCollector(
        private val renderedFirstFrameDelegate: MutableState<Boolean>,
        private val renderImageDelegate: MutableState<Boolean>,
    ) : FlowCollector<MutableState<Boolean>> {

        /**
         * The render image is hidden only when both the first-frame flag and the emitted state are
         * true. This collector never sets it back to true.
         */
        override suspend fun emit(value: MutableState<Boolean>) {
            if (renderedFirstFrameDelegate.value && value.value) {
                renderImageDelegate.value = false
            }
        }
    }

    /**
     * 双击点赞、单击切换播放的手势处理器。
     */
    class DoubleTapHandler(
        private val blog: Blog,
        private val onDouble: () -> Unit,
        private val scope: CoroutineScope,
        private val showLikeDelegate: MutableState<Boolean>,
        private val tapPositionDelegate: MutableState<Offset>,
        private val exoPlayer: ExoPlayer,
        private val isPlayDelegate: MutableState<Boolean>,
        private val suppressTapDelegate: MutableState<Boolean>,
        private val onTapPlayDelegate: MutableState<Boolean>,
    ) : PointerInputEventHandler {

        /**
         * Does nothing while a long press has set the suppress flag, so the tap that ends a long
         * press does not also toggle playback. Both branches reset the speed to 1x, so a tap also
         * cancels any 2x speed-up. onTapPlay is true only when this tap caused a pause.
         */
        fun togglePlayPause() {
            if (suppressTapDelegate.value) return
            if (exoPlayer.isPlaying()) {
                onTapPlayDelegate.value = true
                exoPlayer.pause()
                isPlayDelegate.value = false
                exoPlayer.setPlaybackSpeed(1f)
            } else {
                onTapPlayDelegate.value = false
                exoPlayer.play()
                isPlayDelegate.value = true
                exoPlayer.setPlaybackSpeed(1f)
            }
        }

        /**
         * The tap position is recorded only when no like animation is showing, so quick repeated
         * double taps keep the first position. The ignored check runs before and after onDouble,
         * and the like shows only if the post was ignored at neither point. Each double tap
         * launches its own 2000 ms hide, so the earliest pending one hides the animation.
         */
        fun handleDoubleTap(offset: Offset) {
            if (!showLikeDelegate.value) tapPositionDelegate.value = offset
            val previouslyIgnored = blog.isIgnored()
            onDouble()

            if (!previouslyIgnored && !blog.isIgnored()) {
                showLikeDelegate.value = true
                scope.launch {
                    delay(2000)
                    showLikeDelegate.value = false
                }
            }
        }

        /**
         * With onDoubleTap set, detectTapGestures delivers onTap only after the double-tap timeout
         * passes without a second tap.
         */
        override suspend fun PointerInputScope.invoke() {
            detectTapGestures(
                onDoubleTap = { offset -> handleDoubleTap(offset) },
                onTap = { togglePlayPause() },
            )
        }
    }

    /**
     * 长按手势处理器。
     */
    class LongPressHandler(
        private val onLongPressWith: Int,
        private val scope: CoroutineScope,
        private val isAccelerated: Ref.BooleanRef,
        private val context: Context,
        private val exoPlayer: ExoPlayer,
        private val onLongPressOver: () -> Unit,
        private val suppressTapDelegate: MutableState<Boolean>,
        private val onLongPress: () -> Unit,
        private val onLongCenter: () -> Unit,
        private val showSpeedingDelegate: MutableState<Boolean>,
    ) : PointerInputEventHandler {

        /**
         * Each loop of awaitEachGesture handles one touch from down to up. Clearing the suppress
         * flag first means a flag left over from the previous gesture cannot block this one.
         */
        override suspend fun PointerInputScope.invoke() {
            awaitEachGesture {
                suppressTapDelegate.value = false
                val down = awaitFirstDown()
                val pressWidth = size.width
                val initialX = down.position.x
                // onLongPressWith is a pixel width. Example: width 1080 and onLongPressWith 360
                // give left for x≤360, right for x≥720 and center for 360≤x≤720. The boundary
                // points count as both side and center, but the side branch is checked first.
                val isLeftPress = initialX <= onLongPressWith
                val isRightPress = initialX >= (pressWidth - onLongPressWith)
                val isCenterPress = onLongPressWith <= initialX && initialX <= (pressWidth - onLongPressWith)

                // These are refs so the delayed press job and the pointer loop below read and
                // write the same flags.
                val scrollDetected = Ref.BooleanRef()
                val pressTriggered = Ref.BooleanRef()
                val touchSlop = viewConfiguration.touchSlop

                // The long press fires 300 ms after down unless vertical movement has cancelled
                // it. A side press needs the player to be playing, and otherwise a press in the
                // center zone runs the center callback instead.
                val pressJob = scope.launch {
                    delay(300L)
                    if (!scrollDetected.element) {
                        // 左右两侧且正在播放时加速，否则落在中间区域时触发中间长按
                        if ((isLeftPress || isRightPress) && exoPlayer.isPlaying()) {
                            pressTriggered.element = true
                            isAccelerated.element = true
                            showSpeedingDelegate.value = true
                            suppressTapDelegate.value = true
                            context.vibrate()
                            exoPlayer.setPlaybackSpeed(2f)
                            onLongPress()
                        } else if (isCenterPress) {
                            suppressTapDelegate.value = true
                            onLongCenter.invoke()
                        }
                    }
                }

                // Only the first pointer change is tracked, so any extra fingers are ignored for
                // both the slop check and the release.
                var event = awaitPointerEvent()
                while (true) {
                    val pressEvent = event.changes.first()
                    val dy = pressEvent.position.y - down.position.y

                    // Only vertical movement counts as scrolling. Horizontal movement past the
                    // slop neither cancels the press nor clears the suppress flag.
                    if (abs(dy) > touchSlop) {
                        scrollDetected.element = true
                        pressJob.cancel()
                        suppressTapDelegate.value = false
                    }
                    // While a long press is active the change is marked consumed, so other
                    // detectors on the same pointer that check consumption can skip it.
                    if (suppressTapDelegate.value) {
                        pressEvent.consume()
                    }
                    // The check ignores consumption because this loop may have consumed the up
                    // change itself. Speed is restored only if the side long press actually
                    // triggered, because a center press has no end callback.
                    if (pressEvent.changedToUpIgnoreConsumed()) {
                        pressJob.cancel()
                        if (pressTriggered.element) {
                            isAccelerated.element = false
                            showSpeedingDelegate.value = false
                            context.vibrate()
                            exoPlayer.setPlaybackSpeed(1f)
                            onLongPressOver.invoke()
                        }
                        break
                    }
                    event = awaitPointerEvent()
                }
            }
        }
    }

    /**
     * ExoPlayer 监听器。
     */
    class VideoPlayerListener(
        private val videoRatio: MutableState<VideoSize>,
        private val exoPlayer: ExoPlayer,
        private val firstPlay: MutableState<Boolean>,
        private val scope: CoroutineScope,
        private val coverAlpha: Animatable<Float, *>,
    ) : Player.Listener {

        /**
         * Records every size report so composables reading videoRatio recompose with the new
         * dimensions.
         */
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            super.onVideoSizeChanged(videoSize)
            videoRatio.value = videoSize
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // 处理播放状态变化
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    Log.d("ExoPlayer", "缓冲中")
                }

                // Loops the video: on reaching the end it rewinds to 0 and plays again.
                Player.STATE_ENDED -> {
                    exoPlayer.seekTo(0L)
                    exoPlayer.play()
                }

                Player.STATE_IDLE -> {
                    Log.d("ExoPlayer", "未初始化")
                }
            }
        }

        /**
         * firstPlay makes the 100 ms cover fade run only for the first rendered frame, since the
         * flag is cleared once the fade is launched.
         */
        override fun onRenderedFirstFrame() {
            if (firstPlay.value) {
                scope.launch {
                    coverAlpha.animateTo(0f, animationSpec = tween(100))
                }
                firstPlay.value = false
            }
        }
    }

    /**
     * ExoPlayer 资源释放的 DisposableEffect 结果。
     */
    class PlayerReleaseDisposable(
        private val exoPlayer: ExoPlayer,
    ) : DisposableEffectResult {

        /**
         * Pause runs before release because a released player cannot be used afterwards.
         */
        override fun dispose() {
            // 暂停播放
            exoPlayer.pause()
            // 释放 ExoPlayer 资源
            exoPlayer.release()
        }
    }
}

/** A post whose author closed the account: a double tap on it shows no like. */
private fun Blog.isIgnored(): Boolean = status == BLOG_AUTHOR_DELETED

/**
 * 是否仅对封面做共享元素动画
 */
private const val VideoSharedTransitionImageOnly: Boolean = false

/**
 * isPlayer marks this page as the active one that should play. When renderInOverlay is set and a
 * shared transition is running, only the cover is drawn. type decides whether the full-screen
 * button can appear. The remaining callbacks report gesture and slider events to the caller.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun PageVideo(
    cacheKey: String,
    blog: BlogItemResults,
    isMuted: Boolean,
    onMuteChanged: (Boolean) -> Unit,
    isPlayer: Boolean,
    backgroundColor: Color = Color.Black,
    showControls: Boolean = true,
    index: Int = 0,
    goProfile: () -> Unit,
    sharedTransitionScope: SharedTransitionScope,
    animationState: SharedTransitionScope.SharedContentState,
    animatedContentScope: AnimatedContentScope,
    renderInOverlay: Boolean,
    enableSharedElement: Boolean = true,
    type: ReelScreen,
    onDoubleTap: () -> Unit = {},
    onFullScreen: () -> Unit = {},
    onProgressDragging: (Boolean) -> Unit = {},
    onProgressDragStart: () -> Unit = {},
    onProgressDragEnd: () -> Unit = {},
    onSeekGestureStart: () -> Unit = {},
    onSeekGestureEnd: () -> Unit = {},
    onSeekGestureCancel: () -> Unit = {},
) {

    val context = LocalContext.current
    // The screen width in dp sets the width of the long-press side zones below.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp

    val playerView = remember { mutableStateOf<PlayerView?>(null) }
    // The cover URL's parsed width and height set the layout's aspect ratio, not the decoded video
    // size.
    val imageParams = ImageUploadUtils.parseSizeFromUrl(blog.cover)
    val scope = rememberCoroutineScope()

    // 封面透明度
    val coverAlpha = remember { Animatable(1f) }
    // Starts true, so the pause overlay stays hidden until a tap pauses playback. Only taps and
    // slider seeks change it.
    val isPlaying = remember { mutableStateOf(true) }
    // 播放状态，4 表示播放结束
    val playerEnd = remember { mutableIntStateOf(3) }
    var sharedTransitionFinish = remember { mutableStateOf(false) }
    var renderedFirstFrame by remember { mutableStateOf(false) }
    var renderImage by remember { mutableStateOf(true) }
    // 是否正在拖动进度条
    val isDragging = remember { mutableStateOf(false) }
    // 是否正在通过手势调整进度
    var isGestureSeeking by remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(true) }
    // 双击点赞动画及其位置
    var showLikeAnim by remember { mutableStateOf(false) }
    var likeOffset by remember { mutableStateOf(Offset.Zero) }
    // 是否由用户手动暂停
    var isUserPaused by remember { mutableStateOf(false) }
    // Starts at 0×0, so the landscape check computes 0/0, which is NaN. NaN > 1 is false, so the
    // full-screen button stays hidden until the player reports a size.
    val videoSize = remember { mutableStateOf(VideoSize(0, 0)) }
    // The transform is remembered so the shared element receives the same 350 ms spec instance on
    // each recomposition.
    val boundsTransform = remember {
        BoundsTransform { _, _ -> tween(350, easing = FastOutSlowInEasing) }
    }

    // 共享元素过渡进行中时只显示封面
    val inSharedTransition = renderInOverlay && sharedTransitionScope.isTransitionActive
    // The overlay needs controls enabled and the page fully entered. It stays hidden while the
    // enter or exit animation is still running.
    val showOverlay = showControls && animatedContentScope.transition.currentState == EnterExitState.Visible

    // The player is built once and captures the first URL and mute value. Later changes reach it
    // through the effects below. playWhenReady starts false, so playback waits for the isPlayer
    // effect.
    val exoPlayer = remember {
        val player = ExoPlayer.Builder(context).build()
        val mediaItem = MediaItem.fromUri(blog.video.url)
        player.setMediaItem(mediaItem)
        player.prepare()
        player.volume = if (isMuted) 0f else 1f
        player.playWhenReady = false
        player.addListener(object : Player.Listener {
            override fun onVideoSizeChanged(size: VideoSize) {
                videoSize.value = size
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    playerEnd.intValue = 4
                }
            }

            // Hides the loading state and fades the cover over 200 ms each time the player reports
            // a first rendered frame.
            override fun onRenderedFirstFrame() {
                isLoading.value = false
                scope.launch { coverAlpha.animateTo(0f, tween(200)) }
            }
        })
        player
    }

    // Keyed on isMuted, so toggling mute only changes the volume and does not rebuild the player.
    LaunchedEffect(exoPlayer, isMuted) {
        exoPlayer.volume = if (isMuted) 0f else 1f
    }

    // 视频地址变化时替换播放器中的媒体
    LaunchedEffect(blog.video.url) {
        // After a 50 ms pause it compares the current item's URI string with the new URL. A
        // missing local configuration gives the string "null", which never matches, so the item is
        // replaced and the player is prepared again.
        delay(50L)
        val currentUri = exoPlayer.getMediaItemAt(0).localConfiguration?.uri.toString()
        if (currentUri != blog.video.url) {
            val mediaItem = MediaItem.fromUri(blog.video.url)
            exoPlayer.removeMediaItem(0)
            exoPlayer.setMediaItem(mediaItem)
            exoPlayer.prepare()
        }
    }

    // 定时读取播放进度
    val currentPosition by produceState(0L, exoPlayer, isDragging) {
        while (true) {
            value = exoPlayer.currentPosition
            delay(30L)
        }
    }

    // Latches the finish flag once the shared transition stops being active and never clears it.
    LaunchedEffect(sharedTransitionScope) {
        snapshotFlow { sharedTransitionScope.isTransitionActive }
            .collect { active ->
                if (!active) {
                    sharedTransitionFinish.value = true
                }
            }
    }

    // renderImage becomes false only when the finish flag is set and the first frame has already
    // rendered.
    LaunchedEffect(sharedTransitionFinish) {
        snapshotFlow { sharedTransitionFinish }
            .collect { finish ->
                if (finish.value && renderedFirstFrame) {
                    renderImage = false
                }
            }
    }

    // 前后台切换时恢复或暂停播放
    AppForegroundObserver(
        {
            // On returning to the foreground, playback resumes only on the active page and only if
            // the user did not pause it by hand. Going to the background always pauses.
            if (!isUserPaused && isPlayer) {
                exoPlayer.play()
            }
            Logger.log(LogTag.Blog, "✅ App 回到前台")
        },
        {
            exoPlayer.pause()
            Logger.log(LogTag.Blog, "🚫 App 进入后台")
        }
    )

    LaunchedEffect(isPlayer) {
        if (isPlayer) {
            // Setting playWhenReady as well as calling play makes playback begin as soon as the
            // player is ready, even while it is still buffering.
            exoPlayer.playWhenReady = true
            exoPlayer.play()
        } else {
            exoPlayer.pause()
        }
    }

    // 播放结束后从头重新播放
    LaunchedEffect(playerEnd.intValue) {
        // Rewinds and restarts, then resets the value to 3 so the next ending triggers this effect
        // again.
        if (playerEnd.intValue == 4) {
            exoPlayer.seekTo(0L)
            exoPlayer.play()
            exoPlayer.playWhenReady = true
            playerEnd.intValue = 3
        }
    }

    // The player is remembered, so this key never changes and the release runs only when the page
    // leaves composition.
    DisposableEffect(exoPlayer) {
        onDispose {
            exoPlayer.release()
        }
    }

    // 长按左右两侧（各占三分之一宽度）时 2 倍速播放，松开恢复
    val longPressHandler = remember(exoPlayer) {
        // Side zones are a third of the screen width, using integer dp division before scaling.
        // Example: 411 dp / 3 = 137, then ×2.625 = 359.6, truncated to 359 px. The handler gets
        // fresh states and no-op callbacks, so here it only changes speed, vibrates and consumes
        // events.
        PageVideoScreen.LongPressHandler((screenWidthDp / 3 * context.resources.displayMetrics.density).toInt(), scope,
            Ref.BooleanRef(), context, exoPlayer, {}, mutableStateOf(false), {}, {}, mutableStateOf(false))
    }

    var dragDistance = 0f
    val isHorizontalDragging = remember { mutableStateOf(false) }

    // Three pointer handlers are stacked: taps and double taps, horizontal seek drags, and the
    // long-press speed-up. They share the same pointer stream.
    Box(
        modifier = Modifier
            .nestedScroll(remember { object : NestedScrollConnection {} })
            .pointerInput(Unit) {
                // A double tap places the like animation at the tap point and hides it after 1000
                // ms. onDoubleTap lets the caller apply the like.
                detectTapGestures(
                    onDoubleTap = { offset ->
                        likeOffset = offset
                        showLikeAnim = true
                        onDoubleTap()
                        scope.launch {
                            delay(1000L)
                            showLikeAnim = false
                        }
                    },
                    onTap = {
                        if (!isHorizontalDragging.value) {
                            // Taps are ignored during a horizontal seek drag. isUserPaused records
                            // a manual pause so the foreground observer does not resume playback.
                            if (exoPlayer.isPlaying) {
                                exoPlayer.pause()
                                isPlaying.value = false
                                isUserPaused = true
                            } else {
                                exoPlayer.play()
                                isPlaying.value = true
                                isUserPaused = false
                            }
                        }
                    }
                )
            }
            .pointerInput(Unit) {
                // 左右滑动调整播放进度
                val screenWidth = context.resources.displayMetrics.widthPixels
                // On release, the drag is converted from pixels to a time offset and clamped.
                // Example: 1080 px width and 60000 ms duration, dragged +540 px from 10000 ms,
                // gives 40000 ms. A -1080 px drag gives -50000, which is clamped to 0. A
                // non-positive duration, such as when it is not yet known, skips the seek.
                detectHorizontalDragGestures(
                    onDragStart = {
                        dragDistance = 0f
                        isHorizontalDragging.value = true
                        isGestureSeeking = true
                        onSeekGestureStart()
                    },
                    onDragEnd = {
                        val duration = exoPlayer.duration
                        if (duration > 0 && screenWidth > 0) {
                            val target = (exoPlayer.currentPosition + (dragDistance / screenWidth * duration).toLong())
                                .coerceIn(0L, duration)
                            exoPlayer.seekTo(target)
                        }
                        isHorizontalDragging.value = false
                        isGestureSeeking = false
                        onSeekGestureEnd()
                    },
                    onDragCancel = {
                        isHorizontalDragging.value = false
                        isGestureSeeking = false
                        onSeekGestureCancel()
                    }
                ) { change, dragAmount ->
                    change.consume()
                    // Consuming each change keeps other handlers that check consumption from also
                    // reacting to the horizontal movement.
                    dragDistance += dragAmount
                }
            }
            .pointerInput(Unit, longPressHandler)
    ) {
        // 双击点赞动画
        if (showLikeAnim) {
            // zIndex 2 draws the like animation above the video and cover.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(2f)
            ) {
                LottieBox(
                    R.raw.like_ani_double_top,
                    false,
                    modifier = Modifier
                        .size(80.dp)
                        .offset {
                            // Subtracting 40 dp, half of the 80 dp size, centers the animation on
                            // the tap point.
                            IntOffset(
                                (likeOffset.x - 40.dp.toPx()).toInt(),
                                (likeOffset.y - 40.dp.toPx()).toInt()
                            )
                        }
                )
            }
        }

        // 按封面宽高比显示，尺寸异常时使用 4:3
        val ratio = if (imageParams.height != 0 && imageParams.width != 0) {
            (imageParams.width.toFloat() / imageParams.height).let { if (it > 0f) it else 1.3333334f }
        } else {
            // If either dimension is zero the box is square. The 4:3 fallback above is used only
            // when the quotient is not positive. Example: 1080×1920 gives 0.5625.
            1f
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 2.dp, bottom = 2.dp)
                .background(backgroundColor)
                .aspectRatio(ratio)
        ) {
            // The PlayerView is left out during a shared transition so that only the cover
            // animates. The factory runs again each time the view re-enters composition.
            if (!inSharedTransition) {
                // The built-in controller is turned off, so all gestures go to the Compose
                // handlers. A transparent shutter and surface keep the cover visible behind the
                // view until frames arrive. Keeping content on reset holds the last frame when the
                // player resets.
                AndroidView(
                    factory = { ctx ->
                        val view = PlayerView(ctx)
                        playerView.value = view
                        view.setKeepContentOnPlayerReset(true)
                        view.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                        view.controllerShowTimeoutMs = 0
                        view.hideController()
                        view.setShutterBackgroundColor(android.graphics.Color.TRANSPARENT)
                        (view.videoSurfaceView as? SurfaceView)?.apply {
                            setZOrderOnTop(false)
                            setBackgroundColor(android.graphics.Color.TRANSPARENT)
                        }
                        view.controllerAutoShow = false
                        view.useController = false
                        view.player = exoPlayer
                        view
                    },
                    modifier = Modifier.matchParentSize()
                )
            }

            // 封面：过渡中完全显示，否则随视频首帧渐隐
            var coverModifier = Modifier
                .matchParentSize()
                .graphicsLayer { alpha = if (inSharedTransition) 1f else coverAlpha.value }
            // The shared-element modifier is wrapped around the alpha layer only when it is
            // enabled, and the overlay rendering follows renderInOverlay.
            if (enableSharedElement) {
                coverModifier = with(sharedTransitionScope) {
                    coverModifier.sharedElement(
                        sharedContentState = animationState,
                        animatedVisibilityScope = animatedContentScope,
                        boundsTransform = boundsTransform,
                        renderInOverlayDuringTransition = renderInOverlay
                    )
                }
            }
            // cacheKey is passed so the image can be looked up under the same key.
            LazyImage(
                cacheKey,
                url = blog.cover,
                modifier = coverModifier,
                contentScale = ContentScale.FillWidth
            )

            // 暂停时显示声音开关和播放图标
            if (!isPlaying.value) {
                // The mute button only reports the new value to the caller. The volume changes
                // when the caller passes isMuted back and the mute effect runs.
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .noRippleClickable { onMuteChanged(!isMuted) },
                        contentAlignment = Alignment.Center
                    ) {
                        Box(
                            modifier = Modifier
                                .clip(CircleShape)
                                .background(Color.Black.copy(alpha = 0.25f))
                                .padding(6.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            SvgIcon(
                                if (isMuted) "svg/video-mute.svg" else "svg/video-sound.svg",
                                if (isMuted) "播放声音" else "静音",
                                Modifier.size(16.dp),
                                Color.White
                            )
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    SvgIcon("svg/play_icon.svg", "", Modifier.size(80.dp), Color.White)
                }
            }
        }

        // 横屏视频显示全屏观看按钮
        if (showOverlay) {
            // The 350 dp top padding pushes the button below the center of the page.
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(top = 350.dp)
            ) {
                // The button appears only for landscape video on the VideoReel screen. Example:
                // 1920×1080 gives about 1.78, which is greater than 1.
                if (videoSize.value.width.toFloat() / videoSize.value.height > 1f && type == ReelScreen.VideoReel) {
                    Box(
                        modifier = Modifier
                            .width(84.dp)
                            .height(24.dp)
                            .border(1.dp, Color.White.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
                            .noRippleClickable { onFullScreen() },
                        contentAlignment = Alignment.Center
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            SvgIcon("svg/turn_icon.svg", "", Modifier, Color.White)
                            Text(
                                "全屏观看",
                                modifier = Modifier.padding(start = 4.dp),
                                color = Color.White,
                                fontSize = 10.sp
                            )
                        }
                    }
                }
            }
        }

        // 播放进度时间与进度条
        if (showOverlay) {
            Column(modifier = Modifier.align(Alignment.BottomCenter)) {
                // The time label shows only while a drag seek or slider drag is in progress, and
                // it fades in and out.
                AnimatedVisibility(
                    visible = isGestureSeeking || isDragging.value,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    Row(
                        modifier = Modifier
                            .background(Color.Black.copy(alpha = 0.3f))
                            .padding(horizontal = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            DisplayFormatter.formatDuration(exoPlayer.currentPosition),
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium
                        )
                        Text(
                            "/",
                            modifier = Modifier.padding(horizontal = 4.dp),
                            color = Color.Gray,
                            fontSize = 6.sp,
                            fontWeight = FontWeight.Medium
                        )
                        Text(
                            DisplayFormatter.formatDuration(exoPlayer.duration),
                            color = Color.White.copy(alpha = 0.6f),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 25.dp)
            ) {
                // A slider seek also resumes playback at 1x and clears the pause overlay.
                // isUserPaused is left as it was.
                VideoSlider(
                    currentPosition,
                    exoPlayer.duration,
                    onDragEnd = { _ ->
                        isDragging.value = false
                        onProgressDragging(false)
                        onProgressDragEnd()
                    },
                    onDragStart = { _ ->
                        isDragging.value = true
                        onProgressDragging(true)
                        onProgressDragStart()
                    },
                    onSeek = { position ->
                        exoPlayer.seekTo(position)
                        exoPlayer.play()
                        isPlaying.value = true
                        exoPlayer.setPlaybackSpeed(1f)
                    }
                )
            }
        }
    }
}
