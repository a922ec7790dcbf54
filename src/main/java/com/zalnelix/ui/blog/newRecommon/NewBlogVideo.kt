/*
 * Draws one feed video cell: a cover image that takes part in a shared-element transition, with a
 * PlayerView stacked over it that shows the shared ExoPlayer only when the player is on this
 * cell's URL. The cover always stays underneath. The player view is composed only when the player
 * is on this URL, no transition is running and the host is resumed. Its alpha goes to 1 only after
 * the first frame for this URI is reported and 120 ms have passed. A lifecycle observer sets
 * playWhenReady on resume and pause and keeps the resumed flag those checks read. createPlayerView
 * builds the view, and bindPlayer attaches the player on each update.
 */
package com.zalnelix.ui.blog.newRecommon

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.SurfaceView
import android.widget.FrameLayout
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.BoundsTransform
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.zalnelix.repository.store.UserStore
import com.zalnelix.ui.common.CachedImage
import com.zalnelix.utils.DisplayFormatter
import kotlinx.coroutines.delay

private const val VideoSharedTransitionImageOnly = false

@Composable
fun VideoPlayerView(
    player: ExoPlayer?,
    aspectRatio: Float,
    visible: Boolean,
    showPlayer: Boolean
) {
    // The view exists only while a player is given and showPlayer is true; once either fails the
    // branch leaves composition and onRelease runs.
    val safePlayer = player
    if (safePlayer != null && showPlayer) {
        // remember keeps one factory lambda instance across recompositions.
        val factory: (Context) -> PlayerView = remember {
            { context -> createPlayerView(context) }
        }
        val modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(aspectRatio)
        // Alpha hides the view instead of removing it, so the surface stays attached and can
        // receive frames while the cover shows through. Update runs on each recomposition and goes
        // through bindPlayer.
        AndroidView(
            factory = factory,
            modifier = modifier
                .graphicsLayer { alpha = if (visible) 1f else 0f }
                .background(Color.Transparent),
            // A view that leaves composition lets go of the shared player, which drops its listener.
            onRelease = { view -> view.player = null },
            update = { view ->
                bindPlayer(safePlayer, view)
            }
        )
    }
}

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun NewBlogVideo(
    aspectRatio: Float,
    height: Int,
    visibleState: Boolean,
    player: ExoPlayer?,
    videoManager: VideoManager,
    url: String,//地址
    cover: String,//封面的Uri
    cacheKey: String,
    shareKey: String,
    //用于动画
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    topPadding: Dp = 0.dp,
    autoPlay: Boolean = true,
    click: () -> Unit,
    longClick: () -> Unit,
) {
    // A negative remaining time hides the duration label further down.
    val videoTime by videoManager.remainingTime.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    // rememberUpdatedState lets the lifecycle observer, registered only when its keys change, read
    // the latest autoPlay without being re-registered.
    val currentAutoPlay by rememberUpdatedState(autoPlay)
    // Starts as true, so the cell is treated as resumed at first composition; only ON_RESUME and
    // ON_PAUSE change it.
    var isResumed by remember { mutableStateOf(true) }
    val firstFrameRendered by videoManager.firstFrameRendered.collectAsState()
    val currentVideoUri by videoManager.currentVideoUri.collectAsState()
    val renderedVideoUri by videoManager.renderedFirstFrameUri.collectAsState()
    val uri = remember(url) { Uri.parse(url) }

    // 判断当前 Composable 是否为 ExoPlayer 渲染对应的 videoUrl
    val isPlayingThisVideo = player != null && currentVideoUri == uri

    val isTransitionActive = sharedTransitionScope.isTransitionActive//是否在执行动画

    // Keyed on url, so a cell reused for another url starts fresh, taking whatever the transition
    // flag is at that moment.
    var keepTransitionFallback by remember(url) { mutableStateOf(isTransitionActive) }
    // While a transition runs the flag is set. When the transition ends the effect restarts and
    // clears the flag after the frames. If a new transition starts during that wait, the effect is
    // cancelled and the flag stays true.
    LaunchedEffect(isTransitionActive) {
        if (isTransitionActive) {
            keepTransitionFallback = true
            return@LaunchedEffect
        }
        if (!keepTransitionFallback) return@LaunchedEffect
        // Let two frames pass before the fallback cover is dropped
        withFrameNanos { }
        withFrameNanos { }
        //动画完成后就不再显示封面
        keepTransitionFallback = false
    }
    // All five checks must pass; renderedVideoUri == uri ties the reported first frame to this url
    // rather than one the shared player rendered earlier.
    val showVideoFrame = isPlayingThisVideo && isResumed && !isTransitionActive &&
        firstFrameRendered && renderedVideoUri == uri

    var videoFrameStable by remember(url) { mutableStateOf(false) }
    // When showVideoFrame turns true, stable becomes true after 120 ms. If it turns false inside
    // those 120 ms, the effect restarts and resets stable to false, so the video is never revealed
    // in between.
    LaunchedEffect(showVideoFrame) {
        if (!showVideoFrame) {
            videoFrameStable = false
        } else {
            delay(120)
            videoFrameStable = true
        }
    }
    val videoVisible = showVideoFrame && videoFrameStable

    // A 350 ms FastOutSlowIn tween is used for every bounds change of the shared cover.
    val boundsTransform = remember {
        BoundsTransform { _, _ -> tween(350, easing = FastOutSlowInEasing) }
    }

    // Keyed on lifecycleOwner, player and uri, so the observer always captures the current ones;
    // onDispose removes it before a new one is added.
    DisposableEffect(lifecycleOwner, player, uri) {
        val observer = LifecycleEventObserver { _, event ->
            isResumed = when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // Playback resumes only if autoPlay is on, a player exists and
                    // videoManager.isCurrentVideo(uri) holds for this cell.
                    if (currentAutoPlay && videoManager.isCurrentVideo(uri) && player != null) {
                        player.playWhenReady = true
                    }
                    true
                }
                Lifecycle.Event.ON_PAUSE -> {
                    // Pause stops the player whatever url it holds. Any other event keeps the
                    // previous isResumed value.
                    player?.playWhenReady = false
                    false
                }
                else -> isResumed
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // The destination must use the same "video-" + shareKey key for isMatchFound to become true;
    // the effect below logs each change of that match.
    val sharedContentState = sharedTransitionScope.rememberSharedContentState(key = "video-$shareKey")
    LaunchedEffect(sharedContentState, shareKey) {
        snapshotFlow { sharedContentState.isMatchFound }
            .collect { Log.d("VideoShared", "source key=video-$shareKey, match=$it, active=${sharedTransitionScope.isTransitionActive}") }
    }

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(height.dp)
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    detectTapGestures(
                        // Long press does nothing while no user is signed in
                        onLongPress = { if (UserStore.getUserId() != 0L) longClick() },
                        onTap = { click() }
                    )
                }
        ) {
            // With an empty url no cover or player is drawn, only the tap area and the label.
            if (url.isNotEmpty()) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center)
                ) {
                    // Compose's aspectRatio modifier rejects ratios that are not positive, so at 0
                    // or below no media is drawn.
                    if (aspectRatio > 0f) {
                        // A plain cover under the shared one, shown after a transition until the
                        // frame wait ends, so the area stays covered while the shared element
                        // leaves the overlay.
                        if (!isTransitionActive && keepTransitionFallback) {
                            CachedImage(
                                cacheKey,
                                imageUrl = cover,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(aspectRatio)
                                    .align(Alignment.Center),
                                contentScale = ContentScale.FillWidth
                            )
                        }
                        // The shared cover; renderInOverlayDuringTransition draws it above other
                        // content while the transition runs.
                        CachedImage(
                            cacheKey,
                            true,
                            "\u9996\u9875\u5217\u8868",
                            cover,
                            with(sharedTransitionScope) {
                                Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(aspectRatio)
                                    .align(Alignment.Center)
                                    .sharedElement(
                                        sharedContentState,
                                        animatedVisibilityScope,
                                        boundsTransform = boundsTransform,
                                        renderInOverlayDuringTransition = true
                                    )
                            },
                            ContentScale.FillWidth
                        )
                        // Declared after the covers, so it sits above them in the Box. Passing
                        // null during a transition or for another url removes the view.
                        VideoPlayerView(
                            if (isPlayingThisVideo && !isTransitionActive) player else null,
                            aspectRatio,
                            videoVisible,
                            isResumed
                        )
                    }
                }
            }
            // The label appears only on the cell the player is on and only when time is
            // non-negative.
            if (isPlayingThisVideo && videoTime >= 0L) {
                Text(
                    DisplayFormatter.formatDuration(videoTime),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 16.dp + topPadding, end = 16.dp),
                    style = MaterialTheme.typography.bodySmall.copy(color = Color.White)
                )
            }
        }
    }
}

/**
 * Transparent shutter and keeping content on reset let the cover below show instead of a solid
 * shutter. Fixed-width resizing matches the cover's FillWidth scaling. The surface stays out of
 * top z-order and controls are never shown.
 */
fun createPlayerView(ctx: Context): PlayerView {
    return PlayerView(ctx).apply {
        setEnableComposeSurfaceSyncWorkaround(true)
        setKeepContentOnPlayerReset(true)
        setShutterBackgroundColor(Color.Transparent.toArgb())
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        (videoSurfaceView as? SurfaceView)?.apply {
            setZOrderOnTop(false)
            setBackgroundColor(Color.Transparent.toArgb())
        }
        setControllerAutoShow(false)
        useController = false
    }
}

/**
 * Assigns only when the view holds a different player or none, so repeated updates with the same
 * player change nothing.
 */
fun bindPlayer(player: ExoPlayer, view: PlayerView) {
    //绑定播放器
    if (view.player != player) {
        view.player = player
    }
}
