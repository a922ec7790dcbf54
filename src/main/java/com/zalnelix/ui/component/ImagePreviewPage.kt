/*
 * Shows a full-screen image viewer and the reusable ImageBanner pager it is built on.
 * ImagePreviewPage reads the preview state from ImagePreviewViewModel and passes its key and image
 * list to ImageBanner, with a back button drawn on top. ImageBanner owns the pager, a looping
 * sound player, an auto-advance loop and a double-tap like animation, all kept in remembered
 * states for drag positions, tap position and the pause flag. The gesture handler classes in this
 * package write into those states, and ImagesIndicator draws the page bars under the pager.
 */
package com.zalnelix.ui.component

import android.util.Log
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.zalnelix.R
import com.zalnelix.repository.store.PlaybackSoundState
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.base.AppForegroundObserver
import com.zalnelix.ui.base.ImagePreviewPageLambdas
import com.zalnelix.ui.common.CachedImage
import com.zalnelix.ui.common.LottieBox
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.common.debouncedAction
import com.zalnelix.ui.video.SyncPlaybackSound
import com.zalnelix.viewModel.ImagePreviewViewModel
import app.util.scaledDp
import logging.LogTag
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun ImagePreviewPage(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
) {
    // Indexing the provider returns the ImagePreviewViewModel held by that provider, creating it
    // on first use, so screens sharing the provider share one instance.
    val viewModel = viewModelProvider[ImagePreviewViewModel::class]
    // collectAsState recomposes this page each time the state flow emits, so the banner gets the
    // new key and image list.
    val uiState by viewModel.imagePreviewState.collectAsState()
    Scaffold { innerPadding ->
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black)
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // The share key becomes the id inside the shared element keys, so each image pairs
            // with any element in the transition registered under the same id and page index.
            ImageBanner(
                id = uiState.shareKey,
                imgList = uiState.imgList.map { it.toString() },
                navController = navController,
                renderInOverlay = false,
                sharedTransitionScope = sharedTransitionScope,
                animatedContentScope = animatedContentScope,
            )
            // Declared after the banner in the Box, so it is drawn on top and receives taps before
            // the pager.
            IconButton(
                onClick = debouncedAction({
                    onBackClick(navController)
                }),
                modifier = Modifier.padding(10.dp)
            ) { ImagePreviewPageLambdas.backBlurLambda() }
        }
    }
}

private fun onBackClick(navController: AppRouteActions) {
    navController.navigateBackToRoot()
    Logger.log(LogTag.Base, "click back")
}

/**
 * Pager of images shown with ContentScale.Fit on black, where imgList order is the page order.
 * With the defaults, auto play is off, double taps are allowed by onDouble, and single taps on an
 * image are ignored unless imageTap is given.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun ImageBanner(
    id: Long,
    imgList: List<String>,
    playSoundUri: String = "",
    isAutoPlay: Boolean = false,
    navController: AppRouteActions,
    showMorePop: () -> Unit = {},
    playInterval: Long = 2000L,
    onDouble: () -> Boolean = { true },
    cleanFocus: () -> Unit = {},
    goProfile: () -> Unit = {},
    renderInOverlay: Boolean = false,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    imageTap: ((Int, String) -> Unit)? = null,
) {
    val context = LocalContext.current
    // The pager reads this lambda for its page count, so the count follows imgList.size; an empty
    // list gives zero pages.
    val pageState = rememberPagerState(pageCount = { imgList.size })
    // Set to true by a single image tap; the auto-advance loop keeps running but skips page
    // changes while it is true.
    val isAutoPlayPaused = remember { mutableStateOf(false) }
    // Drag positions live here rather than in the handler, so every page's DragPagerHandler reads
    // and writes the same two values.
    val dragStartX = remember { mutableFloatStateOf(0f) }
    val coroutineScope = rememberCoroutineScope()
    val latestX = remember { mutableFloatStateOf(0f) }
    // Center of the like animation, in coordinates of the outer Box.
    val tapPosition = remember { mutableStateOf(Offset.Zero) }
    val showLike = remember { mutableStateOf(false) }
    // Outer Box position in the root, subtracted from each image's root position to get that
    // image's offset inside the Box.
    var rootBoxPosition by remember { mutableStateOf(Offset.Zero) }
    // One value for all pages: each image writes its offset when positioned, so it holds the
    // offset last written by any page.
    val imagePositionInRootBox = remember { mutableStateOf(Offset.Zero) }
    // Separate from coroutineScope, which runs drag page changes; this one runs the like hide
    // timers, and both are cancelled when the banner leaves composition.
    val scope = rememberCoroutineScope()
    // Built once and kept across recompositions, so the media item uses the playSoundUri seen on
    // first composition. REPEAT_MODE_ONE loops the single item, and playWhenReady false leaves
    // starting playback to the effects below.
    val exoPlayer = remember {
        Log.d("exoPlayer", "exoPlayer$playSoundUri")
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(playSoundUri))
            prepare()
            volume = PlaybackSoundState.currentVolume()
            repeatMode = Player.REPEAT_MODE_ONE
            playWhenReady = false
        }
    }
    SyncPlaybackSound(exoPlayer)

    // Reruns whenever isAutoPlay changes, so toggling it plays or pauses the already prepared
    // player.
    LaunchedEffect(isAutoPlay) {
        if (!isAutoPlay) {
            exoPlayer.pause()
        } else {
            exoPlayer.play()
        }
    }

    // The first callback resumes sound only when auto play is on, so a banner without auto play
    // stays silent; the second callback pauses unconditionally.
    AppForegroundObserver(
        {
            if (isAutoPlay) {
                exoPlayer.play()
            }
            Logger.log(LogTag.Blog, "✅ App 回到前台")
        },
        {
            exoPlayer.pause()
            Logger.log(LogTag.Blog, "🚫 App 进入后台")
        }
    )

    // Keyed on the remembered player, so dispose runs when the banner leaves composition, pausing
    // and then releasing it; the player must not be used afterwards.
    DisposableEffect(exoPlayer) {
        PlayerDisposableEffect(exoPlayer)
    }

    // Advance to the next page every playInterval while auto play is on and not paused
    LaunchedEffect(isAutoPlay, isAutoPlayPaused.value, pageState.pageCount) {
        // With zero or one page there is nothing to advance to, so no loop starts.
        if (!isAutoPlay || pageState.pageCount <= 1) return@LaunchedEffect
        // Any key change relaunches this effect, cancelling the loop and restarting the delay from
        // zero.
        while (true) {
            delay(playInterval)
            if (!isAutoPlayPaused.value) {
                // Wraps around at the end: with 3 pages, page 2 goes to (2 + 1) % 3 = 0.
                val nextPage = (pageState.currentPage + 1) % pageState.pageCount
                pageState.animateScrollToPage(nextPage)
            }
        }
    }

    Box(
        Modifier
            .fillMaxSize()
            .onGloballyPositioned { rootBoxPosition = it.positionInRoot() }
    ) {
        // Drawn above the pager by zIndex 2 while showLike is true; doubleTapLike sets it back to
        // false after 2 seconds.
        if (showLike.value) {
            Box(
                Modifier
                    .fillMaxSize()
                    .zIndex(2f)
            ) {
                LottieBox(
                    R.raw.like_ani_double_top,
                    false,
                    modifier = Modifier
                        .size(80.dp)
                        .offset {
                            // Shifts the 80 dp animation by half its size so its center lands on
                            // the tap; at 40 dp = 100 px, a tap at (200, 500) puts the corner at
                            // (100, 400).
                            IntOffset(
                                (tapPosition.value.x - 40.dp.toPx()).toInt(),
                                (tapPosition.value.y - 40.dp.toPx()).toInt()
                            )
                        }
                )
            }
        }

        // The pager-wide TapGestureHandler gets double taps and long presses anywhere on the
        // pager, with positions local to the pager, which fills the Box from its top-left corner.
        HorizontalPager(
            state = pageState,
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(
                    Unit,
                    TapGestureHandler(onDouble, scope, showLike, tapPosition, showMorePop)
                )
        ) { index ->
            Column(
                Modifier
                    .fillMaxSize()
                    .background(Color.Black)
                    .pointerInput(
                        Unit,
                        DragPagerHandler(
                            dragStartX, latestX,
                            pageState, navController,
                            coroutineScope, goProfile
                        )
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val imgUrl = imgList[index]
                // Keys follow image-id-index, so id 42 on page 1 gives image-42-1 and each page
                // pairs only with an element under that exact key.
                val imageModifier = with(sharedTransitionScope) {
                    Modifier
                        .fillMaxWidth()
                        .background(Color.Black)
                        .zIndex(0f)
                        .sharedElement(
                            rememberSharedContentState("image-$id-$index"),
                            animatedVisibilityScope = animatedContentScope,
                            renderInOverlayDuringTransition = renderInOverlay
                        )
                }
                CachedImage(
                    imageUrl = imgUrl,
                    modifier = imageModifier
                        .onGloballyPositioned {
                            // Root position minus Box position: an image at (0, 400) in a Box at
                            // (0, 100) gives (0, 300), the offset ImageTapHandler adds to local
                            // taps.
                            imagePositionInRootBox.value = it.positionInRoot() - rootBoxPosition
                        }
                        .pointerInput(
                            imgList[index],
                            index,
                            ImageTapHandler(
                                imageTap, isAutoPlayPaused, cleanFocus, index, imgList,
                                imagePositionInRootBox, onDouble, scope, showLike, tapPosition,
                                showMorePop
                            )
                        ),
                    contentScale = ContentScale.Fit
                )
            }
        }

        // BoxWithConstraints supplies maxWidth, the width left after the 30 scaledDp side padding,
        // which ImagesIndicator splits among its bars.
        BoxWithConstraints(
            Modifier
                .padding(horizontal = 30.scaledDp)
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
        ) {
            if (pageState.pageCount > 1) {
                ImagesIndicator(pageState.pageCount, pageState.currentPage, maxWidth)
            }
        }
    }
}

/**
 * Shows the like animation at tap, which must be in the outer Box's coordinates, and schedules it
 * to hide. If onDouble returns false nothing happens. A second double tap while it shows keeps the
 * first position and adds another 2 s timer, so the earliest timer hides it: taps at 0 s and 1.5 s
 * hide it at 2 s.
 */
internal fun doubleTapLike(
    onDouble: () -> Boolean,
    scope: CoroutineScope,
    showLike: MutableState<Boolean>,
    tapPosition: MutableState<Offset>,
    tap: Offset
) {
    if (!onDouble()) return
    if (!showLike.value) {
        showLike.value = true
        tapPosition.value = tap
    }
    // Launched in the banner's scope, so a pending hide is cancelled if the banner leaves
    // composition.
    scope.launch {
        delay(2000L)
        showLike.value = false
    }
}

/**
 * Each bar is maxWidth divided by count, less 8 scaledDp to match its 4 scaledDp padding on each
 * side. The extra 35 / (count - 2) is integer division: count 10 adds 35 / 8 = 4 scaledDp per bar,
 * while count 40 adds 0.
 */
@Composable
fun ImagesIndicator(count: Int, currentIndex: Int, maxWidth: Dp) {
    // With many pages the current one is drawn as an icon, so the bars get a little wider
    val indicatorWidth = maxWidth / count - 8.scaledDp +
        (if (count >= 8) 35 / (count - 2) else 0).scaledDp
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Below 8 pages the current bar is drawn at full opacity and the others at half.
        for (index in 0 until count) {
            if (count >= 8 && index == currentIndex) {
                Box(Modifier.padding(horizontal = 10.scaledDp)) {
                    SvgIcon("svg/image_like.svg", "", Modifier.size(15.scaledDp), Color.White)
                }
            } else {
                Box(
                    Modifier
                        .padding(horizontal = 4.scaledDp)
                        .width(indicatorWidth)
                        .height(8.scaledDp)
                        .clip(RoundedCornerShape(6.scaledDp))
                        .background(Color.White.copy(alpha = if (index == currentIndex) 1.0f else 0.5f))
                )
            }
        }
    }
}
