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

        override suspend fun emit(value: Boolean) {
            // Only false marks the transition finished. True never resets it, so once set the flag
            // stays set.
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

        override suspend fun emit(value: MutableState<Boolean>) {
            // Both the first-frame flag and the emitted state's current value must be true before
            // the image is hidden.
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

        fun togglePlayPause() {
            // A long press sets this flag, so the release that ends a long press is not also taken
            // as a tap.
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

        fun handleDoubleTap(offset: Offset) {
            // While the like overlay is showing, its position stays fixed, so repeated double taps
            // don't move it.
            if (!showLikeDelegate.value) tapPositionDelegate.value = offset
            // This is read before onDouble, which may change it. The overlay shows only when the
            // blog is not ignored both before and after the call.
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

        override suspend fun PointerInputScope.invoke() {
            awaitEachGesture {
                // Reset at the start of every gesture so a flag left by the previous long press
                // can't block the next tap.
                suppressTapDelegate.value = false
                val down = awaitFirstDown()
                val pressWidth = size.width
                val initialX = down.position.x
                // Zones from the x of the first touch. With onLongPressWith = 100 and width =
                // 1080: left is x ≤ 100, right is x ≥ 980, and center is 100..980. At x = 100 the
                // touch is both left and center, and the side branch is checked first. When the
                // width is under 2 × onLongPressWith, center is empty.
                val isLeftPress = initialX <= onLongPressWith
                val isRightPress = initialX >= (pressWidth - onLongPressWith)
                val isCenterPress = onLongPressWith <= initialX && initialX <= (pressWidth - onLongPressWith)

                val scrollDetected = Ref.BooleanRef()
                val pressTriggered = Ref.BooleanRef()
                val touchSlop = viewConfiguration.touchSlop

                // This runs in the outer scope rather than the gesture scope, so it must be
                // cancelled on scroll and on release or it fires after the gesture ends.
                val pressJob = scope.launch {
                    delay(300L)
                    if (!scrollDetected.element) {
                        // 左右两侧且正在播放时加速，否则落在中间区域时触发中间长按
                        if ((isLeftPress || isRightPress) && exoPlayer.isPlaying()) {
                            // Only a side press sets this, so only a side press is undone on
                            // release. A center press only sets suppression.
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

                var event = awaitPointerEvent()
                while (true) {
                    // Only the first pointer is tracked. Multi-touch input from other pointers is
                    // ignored.
                    val pressEvent = event.changes.first()
                    val dy = pressEvent.position.y - down.position.y

                    // Only vertical movement past touch slop counts as a scroll. Horizontal drift
                    // keeps the press pending.
                    if (abs(dy) > touchSlop) {
                        scrollDetected.element = true
                        pressJob.cancel()
                        suppressTapDelegate.value = false
                    }
                    // Consuming the change while suppressed stops tap detectors that skip consumed
                    // changes from firing.
                    if (suppressTapDelegate.value) {
                        pressEvent.consume()
                    }
                    if (pressEvent.changedToUpIgnoreConsumed()) {
                        pressJob.cancel()
                        // This reverts the 2f set by the side press back to 1f.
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

                Player.STATE_ENDED -> {
                    // Position goes back to 0L before g() is called. BUFFERING and IDLE only log,
                    // and other states do nothing.
                    exoPlayer.seekTo(0L)
                    exoPlayer.play()
                }

                Player.STATE_IDLE -> {
                    Log.d("ExoPlayer", "未初始化")
                }
            }
        }

        override fun onRenderedFirstFrame() {
            // The flag is cleared right away rather than after the 100 ms fade, so later calls
            // don't start the fade again.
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
