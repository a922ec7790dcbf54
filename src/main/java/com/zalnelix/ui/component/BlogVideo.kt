/*
 * Shows a feed video card that plays a clip through a shared player controller and keeps a cover
 * image over it until the clip's first frame is rendered. The isPlay flag drives the flow. When it
 * is true, the effect keyed on it attaches the remembered player view, starts progress polling and
 * plays the url. When it is false, a reset detaches the view and marks the uuid not ready in the
 * view model. Lifecycle events, the global hide flag and the mute config also gate playback and
 * visibility. A remaining-time label and a mute toggle sit over the media.
 */
package com.zalnelix.ui.component

import android.view.TextureView
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import logging.LogTag
import logging.Logger
import com.zalnelix.AppHelper
import com.zalnelix.R
import com.zalnelix.repository.store.UserStore
import com.zalnelix.ui.common.ImageHelper
import com.zalnelix.ui.video.rememberPlayerView
import com.zalnelix.ui.video.PlayerConfig
import com.zalnelix.utils.DisplayFormatter
import com.zalnelix.utils.ImageSize
import com.zalnelix.viewModel.VideoPlayerViewModel
import com.zalnelix.viewModel.VideoPlayerController
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
@OptIn(ExperimentalSharedTransitionApi::class)
fun BlogVideo(
    params: ImageSize,
    url: String,
    uuid: String,
    playerController: VideoPlayerController,
    isPlay: Boolean,
    cover: String,
    cacheKey: String,
    shareKey: String,
    isReadFlow: MutableStateFlow<Boolean>,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    playerConfig: PlayerConfig,
    playerViewModel: VideoPlayerViewModel,
    paddingTop: Dp = 0.dp,
    click: () -> Unit,
    longClick: () -> Unit = { },
) {
    // The shared app context is preferred, and the composition's context is used only when it is
    // null.
    val context = AppHelper.ctx ?: LocalContext.current
    val view = rememberPlayerView(resizeMode = 1, context = context)
    val isRead by isReadFlow.collectAsState()
    // The lambda is remembered against its captured keys, so each reset detaches the current view
    // for the current uuid.
    val resetVideo = remember(uuid, playerController, view, playerViewModel) {
        {
            Logger.d(LogTag.Blog, "重置播放器：id：$uuid")
            // The ready flag for this uuid is reset to false only when the controller lets the view
            // go (detach). A missing entry is created first.
            if (playerController.detachPlayerView(view, uuid)) {
                playerViewModel.videoReadyMap.getOrPut(uuid) { MutableStateFlow(false) }.value =
                    false
            }
        }
    }
    val playerHidden by playerViewModel.hideVideo.collectAsState()
    // Tracks whether the host lifecycle is resumed. The observer below sets it true on ON_RESUME
    // and false on ON_PAUSE, and both the pause effect and the player view's visibility read it.
    val pageShow = remember { mutableStateOf(true) }
    val scope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Cleared whenever a play attempt starts and set true by the listener on the first rendered
    // frame. The top cover uses it to decide when to fade out.
    val canPlay = remember { mutableStateOf(false) }
    // A new listener is built when the controller, uuid or url changes, and the keyed effect below
    // then swaps the registration on the player.
    val firstFrameListener = remember(playerController, uuid, url) {
        FirstFrameListener(canPlay)
    }
    val duration = playerController.player.duration.coerceAtLeast(0L)
    // Both flows start at 0, so the remaining-time label stays hidden until a positive total is
    // reported.
    val currentTime by playerController.currentTimeFlow(url).collectAsState(initial = 0L)
    val totalDuration by playerController.totalDurationFlow(url)
        .collectAsState(initial = 0L)
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    pageShow.value = true
                }

                Lifecycle.Event.ON_PAUSE -> {
                    pageShow.value = false
                }

                Lifecycle.Event.ON_DESTROY -> {
                    Logger.d(LogTag.Blog, "页面销毁")
                }

                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // Runs after every committed recomposition, so a card that is not playing is reset again on
    // each recomposition, not only when isPlay changes.
    SideEffect {
        if (!isPlay) {
            resetVideo()
        }
    }
    // Keyed on the mute value, so the player is re-synced each time the toggle below flips it.
    LaunchedEffect(playerConfig.isMute.value) {
        playerController.setMuted(playerConfig.isMute.value)
    }
    LaunchedEffect(view) {
        view.keepScreenOn = true
    }
    DisposableEffect(playerController, firstFrameListener) {
        playerController.player.addListener(firstFrameListener)
        onDispose {
            playerController.player.removeListener(firstFrameListener)
        }
    }
    val sharedContentState = sharedTransitionScope.rememberSharedContentState(key = "video-$shareKey")
    // Restarts whenever the play flag, url, uuid, controller or view changes.
    LaunchedEffect(isPlay, url, uuid, playerController, view) {
        // Clearing this first brings the cover back until the new clip renders a frame.
        canPlay.value = false
        if (isPlay) {
            // The view's player is cleared before the controller attaches, so attaching starts
            // from an empty view.
            view.player = null
            playerController.attachPlayerView(view)
            // Polling runs in the composition's scope rather than this effect's scope, so a
            // relaunch of this effect does not cancel it.
            playerController.startProgressPolling(scope) { url }
            // Playback starts only when the view renders into a TextureView; otherwise only a log
            // line is written.
            val surfaceView = view.videoSurfaceView as? TextureView
            if (surfaceView != null) {
                playerController.play(uuid, url)
                playerController.setMuted(playerConfig.isMute.value)
            } else {
                Logger.d(LogTag.Blog, "❌ PlayerView 没有 TextureView")
            }
        } else {
            resetVideo()
        }
    }
    // Only the pause side is handled here, and nothing in this function resumes playback on
    // ON_RESUME.
    LaunchedEffect(pageShow.value) {
        if (!pageShow.value) {
            playerController.pause(uuid)
        }
    }
    // The dispose step turns screen-on off each time isPlay changes and when the card leaves
    // composition.
    DisposableEffect(isPlay) {
        if (!isPlay) {
            resetVideo()
        }
        onDispose {
            view.keepScreenOn = false
        }
    }
    // Keyed on Unit, so this cleanup runs only when the card leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            resetVideo()
            view.keepScreenOn = false
        }
    }
    // For example, a 1080x1920 size gives 0.5625. A zero width gives 0f, and the ratio check below
    // then skips all media layers.
    val ratio = params.width.toFloat() / params.height.toFloat()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .pointerInput(click, longClick) {
                // Long press does nothing while the stored user id is 0L.
                detectTapGestures(
                    onLongPress = {
                        if (UserStore.getUserId() == 0L) return@detectTapGestures
                        longClick()
                    },
                    onTap = { click() }
                )
            }
    ) {
        if (url.isNotEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.Center)
            ) {
                // Layers are drawn bottom to top: the shared-element cover, then the player view,
                // then a second cover whose alpha hides the player until it is ready.
                if (ratio > 0f) {
                    with(sharedTransitionScope) {
                        ImageHelper.updateCrossfadeAsyncImage(
                            cacheKey,
                            true,
                            "首页列表",
                            cover,
                            modifier = Modifier
                                .fillMaxSize()
                                .align(Alignment.Center)
                                .sharedElement(sharedContentState, animatedVisibilityScope),
                            contentScale = ContentScale.Crop
                        )
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .aspectRatio(ratio)
                            .align(Alignment.Center)
                    ) {
                        // When the player is hidden globally or the page is paused, the view is
                        // taken out of the hierarchy.
                        if (!playerHidden && pageShow.value) {
                            // The factory returns the remembered view, so one player view instance
                            // serves this card across recompositions.
                            AndroidView(
                                factory = { view },
                                modifier = Modifier
                                    .fillMaxSize()
                                    .align(Alignment.Center)
                                    .background(Color.Black)
                                    .aspectRatio(ratio),
                                update = { }
                            )
                        }
                    }
                    // The cover is hidden once the first frame of the playing video is rendered
                    ImageHelper.updateCrossfadeAsyncImage(
                        uuid = cacheKey,
                        url = cover,
                        modifier = Modifier
                            .fillMaxSize()
                            .aspectRatio(ratio)
                            .align(Alignment.Center)
                            .alpha(if (isPlay && isRead && canPlay.value) 0f else 1f)
                            .background(colorResource(R.color.gray_F0)),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }
        // Tapping writes the shared mute config, which relaunches the mute effect above.
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(10.dp)
                .pointerInput(Unit) {
                    detectTapGestures(onTap = {
                        playerConfig.isMute.value = !playerConfig.isMute.value
                    })
                },
            contentAlignment = Alignment.Center
        ) {
            val isMute by rememberUpdatedState(playerConfig.isMute.value)
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(colorResource(R.color.black_25))
                    .align(Alignment.Center)
                    .padding(6.dp)
            ) {
                ImageHelper.svgIcon(
                    if (isMute) "svg/video-mute.svg" else "svg/video-sound.svg",
                    "",
                    Modifier
                        .size(16.dp)
                        .align(Alignment.Center),
                    Color.White
                )
            }
        }
        // For example, a total of 30000 and a current time of 12000 pass 18000 to the formatter.
        if (totalDuration > 0L) {
            Text(
                text = DisplayFormatter.formatDuration(totalDuration - currentTime),
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 16.dp + paddingTop, end = 16.dp),
                style = MaterialTheme.typography.bodySmall.copy(color = Color.White)
            )
        }
    }
}
