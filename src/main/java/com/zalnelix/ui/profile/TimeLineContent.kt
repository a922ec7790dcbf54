/*
 * Draws one timeline entry by picking a layout from the integer content type and handing it the
 * blog DTO. Image codes go to BlogImageContent. Video codes build a fixed-height Surface that
 * holds BlogVideoPlayer. A remembered VideoGestureHandler on that Surface turns taps into
 * videoClick and long presses into showShareBottom. Every other code passes only the DTO to its
 * own composable. The player, shared-transition scopes and sizing values all come from the caller,
 * and sizeLevel is converted from pixels to dp once and reused for the video height.
 */
package com.zalnelix.ui.profile

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.zalnelix.router.AppRouteActions as AppNavController
import com.zalnelix.state.ReelType
import com.zalnelix.ui.blog.newRecommon.NewBlogVideo as BlogVideoPlayer
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.ui.component.BlogImageContent
import com.zalnelix.ui.video.PlayerConfig
import com.zalnelix.viewModel.BlogViewModel
import com.blankj.utilcode.util.SizeUtils
import app.dto.resp.Blog as BlogBaseDto
import app.state.BlogType as BlogContentType
import app.state.TimeLineState as TimeState
import app.dto.toImageBanners

@Composable
fun BlogVideoImageTextShow(
    mBlogBaseDto: BlogBaseDto,
   ) {
}

@Composable
fun BlogVideoImageShow(
    mBlogBaseDto: BlogBaseDto,
  ) {
}

@Composable
fun VirtualShow(mBlogBaseDto: BlogBaseDto) {
   }

@Composable
fun RusticShow(mBlogBaseDto: BlogBaseDto) {
}

@Composable
fun BlogAudioOnlyShow(mBlogBaseDto: BlogBaseDto) {
}

@Composable
fun BlogAudioTextShow(mBlogBaseDto: BlogBaseDto) {
}

@Composable
fun PodcastsShow(mBlogBaseDto: BlogBaseDto) {}

@Composable
fun NovelShow(mBlogBaseDto: BlogBaseDto) {
    TODO("Not yet implemented")
}

@Composable
fun EssayShow(mBlogBaseDto: BlogBaseDto) {
}

@Composable
fun PoetryShow(mBlogBaseDto: BlogBaseDto) {

}

@Composable
fun BlogRichTextShow(mBlogBaseDto: BlogBaseDto) {
}

@Composable
fun BlogTextOnlyShow(
    mBlogBaseDto: BlogBaseDto,
   ) {
}

/**
 * Shows one timeline entry; [contentType] selects the layout:
 * -1 rich text, 1 text only, 2, 3, 10, 11 images, 4, 5 video,
 * 6 video with image, 7 video with image and text, 8 audio only, 9 audio with text,
 * -2 podcast, -3 rustic, -4 virtual, -5 poetry, -6 essay, -7 novel.
 *
 * @param player video player, only handed to the video layout when [isScreenVideoNew] is set
 * @param sharedTransitionScope scope of the shared transition used when a video is clicked
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun TimeLineContent(
    sharKey: String,
    player: ExoPlayer?,
    videoManager: VideoManager,
    contentType: Int,
    mBlogBaseDto: BlogBaseDto,
    sizeLevel: Int,
    isMod: Boolean = false,
    isScreenVideoNew: Boolean = false,
    navHostController: AppNavController,
    viewModelProvider: ViewModelProvider,
    level: Float,
    type: ReelType = ReelType.BLOG,
    blogContentType: BlogContentType,
    isFirst: Int = 0,
    playerConfig: PlayerConfig,
    showShareBottom: () -> Unit = {},
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    isModal: Boolean = true,
    mediaItem: MediaItem = MediaItem.fromUri(""),
    videoClick: () -> Unit = {},
    onIndexChange: (Int) -> Unit = {},
    timeState: TimeState,
    modHeight: Dp = 0.dp
) {
    // sizeLevel arrives in pixels and is converted to dp through SizeUtils, which divides by
    // screen density and rounds. On a density-2 screen, a sizeLevel of 600 gives 300, which then
    // serves as both the Surface height and the height passed to the video player.
    val globalCache = SizeUtils.px2dp(sizeLevel.toFloat())
    val blogViewModel: BlogViewModel = viewModel()
    val sharedBlogViewModel: BlogViewModel = viewModel()
    val context = LocalContext.current
    // Running inside the shared-transition scope makes its members, such as
    // rememberSharedContentState, callable directly in this block.
    with(sharedTransitionScope) {
        rememberSharedContentState(key = "video-${mBlogBaseDto.id}")
        // The when has no else branch, so any code not listed, such as 0 or 12, draws nothing for
        // this entry.
        when (contentType) {
            -1 -> BlogRichTextShow(mBlogBaseDto = mBlogBaseDto)
            // Code 1, like -1 above, receives only the DTO, so none of the player, navigation or
            // transition arguments reach the text layouts.
            1 -> BlogTextOnlyShow(mBlogBaseDto = mBlogBaseDto)
            // All four image codes share one composable. The banner list is built from the DTO's
            // image resources, the same sharKey is passed as both sharKey and sharedKey, and a
            // long press on an image opens the share sheet through showShareBottom.
            2, 3, 10, 11 ->
                BlogImageContent(
                    player = player,
                    mBlogBaseDto = mBlogBaseDto,
                    isMod = isMod,
                    sharKey = sharKey,
                    images = mBlogBaseDto.resource.images.toImageBanners(),
                    sharedKey = sharKey,
                    sizeLevel = sizeLevel,
                    modHeight = modHeight,
                    sharedTransitionScope = sharedTransitionScope,
                    animatedVisibilityScope = animatedVisibilityScope,
                    onIndexChange = onIndexChange,
                    onLongClick = { showShareBottom() })

            4, 5 -> {
                // The Surface fills the width but takes a fixed height of globalCache dp, so the
                // video area keeps the size the caller computed from sizeLevel.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(globalCache.dp),
                    content = {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .pointerInput(Unit, remember(showShareBottom, videoClick) {
                                    // remember is keyed on both callbacks, so a new handler is
                                    // built only when either lambda changes, not on every
                                    // recomposition.
                                    VideoGestureHandler(showShareBottom, videoClick)
                                })
                                .background(Color.Transparent),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Box(modifier = Modifier.fillMaxSize()) {
                                // The arguments are positional: level, the dp height, the
                                // isScreenVideoNew flag, the player or null, the video manager,
                                // the video resource, the cover, sharKey twice, then the two
                                // transition scopes. The click and long-click callbacks also go to
                                // the Column's gesture handler above, so both layers are wired to
                                // the same actions.
                                BlogVideoPlayer(
                                    level, globalCache, isScreenVideoNew, if (isScreenVideoNew) {
                                        player
                                    } else {
                                        null
                                    }, videoManager,
                                    mBlogBaseDto.resource.video,
                                    mBlogBaseDto.cover,
                                    sharKey,
                                    sharKey, sharedTransitionScope, animatedVisibilityScope,
                                    click = videoClick,
                                    longClick = showShareBottom
                                )
                            }
                        }
                    }
                )
            }

            // Codes 6 through 9 and the negative codes from -2 down pass only the DTO, so
            // callbacks such as videoClick, onIndexChange and showShareBottom never reach these
            // layouts.
            6 -> BlogVideoImageShow(mBlogBaseDto = mBlogBaseDto)
            7 -> BlogVideoImageTextShow(mBlogBaseDto = mBlogBaseDto)
            8 -> BlogAudioOnlyShow(mBlogBaseDto = mBlogBaseDto)
            9 -> BlogAudioTextShow(mBlogBaseDto = mBlogBaseDto)
            -2 -> PodcastsShow(mBlogBaseDto = mBlogBaseDto)
            -3 -> RusticShow(mBlogBaseDto = mBlogBaseDto)
            -4 -> VirtualShow(mBlogBaseDto = mBlogBaseDto)
            -5 -> {
                // Only this branch is wrapped in a block, and it behaves the same as the
                // single-expression branches around it.
                PoetryShow(mBlogBaseDto = mBlogBaseDto)
            }
            -6 -> EssayShow(mBlogBaseDto = mBlogBaseDto)
            -7 -> NovelShow(mBlogBaseDto = mBlogBaseDto)
        }

    }


}
