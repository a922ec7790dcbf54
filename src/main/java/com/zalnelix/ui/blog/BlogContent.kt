/*
 * Renders one blog item by choosing a renderer from the integer contentType passed to BlogContent.
 * Codes 2 and 3 turn the item's image list into banners and show them in a horizontal image view.
 * Codes 4 and 5 draw a video inside a fixed-height Surface, but only when the player view model
 * supplies a controller. The other listed codes hand only the ImageItem to a per-type composable,
 * and codes not listed draw nothing. pxToDp is a separate helper that converts pixels to Dp using
 * the current screen density.
 */
package com.zalnelix.ui.blog

import dto.ImageItem
import mapper.toImageBanners
import state.LetterPhase
import com.zalnelix.ui.component.HorizontalImageContent
import com.zalnelix.ui.component.renderBlogVideo
import com.zalnelix.ui.video.PlayerConfig
import com.zalnelix.viewModel.VideoPlayerViewModel
import com.blankj.utilcode.util.c_2
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStoreOwner
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun BlogAudioTextShow(
    mBlogBaseDto: ImageItem
) {

}

@Composable
fun BlogRichTextShow(
    mBlogBaseDto : ImageItem
) {}


@Composable
fun BlogTextOnlyShow(
    mBlogBaseDto : ImageItem
) {

}
/**
 * Picks a renderer from contentType and passes the matching subset of its arguments to it. The
 * shared transition and animated visibility scopes go to the image and video renderers only, so
 * that they can animate shared elements. The height parameter defaults to 0.dp and is passed on
 * unchanged as the scroll or player height.
 */
@Composable
fun BlogContent(
    isRead:Boolean = false,
    contentType: Int,
    mBlogBaseDto:ImageItem,
    index:Int,
    isPlaying :Boolean = false,
    viewModelProvider:ViewModelStoreOwner,
    blogContentType: LetterPhase,
    playerConfig: PlayerConfig,
    playerViewModel: VideoPlayerViewModel,
    isReadFlow: MutableStateFlow<Boolean>,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    height: Dp = 0.dp,
    onAction:()->Unit = {},
    onIndex: (Int) -> Unit = {}
) {
    val phase = LetterPhase.HOME
    // Height used by the video surface, converted from the index value
    val contentHeight = c_2.a(index)
    // Codes match exactly, with no ranges. For example, contentType 0 and contentType 12 both
    // reach the else branch and draw nothing, and 2 and 3 share one branch.
    when (contentType) {
        -7 -> {
            NovelShow(mBlogBaseDto=mBlogBaseDto)
        }

        -6 -> {
            EssayShow(mBlogBaseDto=mBlogBaseDto)
        }

        -5 -> {
            PoetryShow(mBlogBaseDto=mBlogBaseDto)
        }

        -4 -> {
            VirtualShow(mBlogBaseDto=mBlogBaseDto)
        }

        -3 -> {
            RusticShow(mBlogBaseDto=mBlogBaseDto)
        }

        -2 -> {
            PodcastsShow(mBlogBaseDto=mBlogBaseDto)
        }

        -1 -> {
            BlogRichTextShow(mBlogBaseDto=mBlogBaseDto)
        }

        1 -> {
            BlogTextOnlyShow(mBlogBaseDto=mBlogBaseDto)
        }

        // The session and media ids are built the same way from the item's id, so an id of 42
        // gives "42" for both keys. These keys match the ones the video branch builds for the same
        // item.
        2, 3 -> {
            val sessionId = mBlogBaseDto.id.toString()
            val mediaId = mBlogBaseDto.id.toString()
            val mediaItems = mBlogBaseDto.imageParams.images.toImageBanners()

            // The index parameter is used here as the first image shown. The onAction callback is
            // wrapped in a new lambda, so HorizontalImageContent calls whatever onAction was
            // passed to BlogContent.
            HorizontalImageContent(
                mediaSessionId = sessionId,
                mediaId = mediaId,
                mediaItems = mediaItems,
                startIndex = index,
                scrollHeight = height,
                sharedTransitionScope = sharedTransitionScope,
                scope = animatedVisibilityScope,
                onTapIndex = onIndex,
                onAction = {onAction()},
            )
        }

        4, 5 -> {
            // The Surface takes its height from contentHeight rather than from the height
            // parameter, and the height parameter is passed to the player instead. The Box fills
            // the Surface so the player can use its whole area.
            Surface(
                modifier = Modifier.fillMaxWidth().height(contentHeight.dp)
            ) {
                Box(modifier = Modifier.fillMaxSize()) {
                    // If getPlayerController returns null, nothing is drawn inside the Surface,
                    // but it still takes up its full width and contentHeight. Taps on the video
                    // always report index 0 through onIndex, whatever index was passed in.
                    playerViewModel.getPlayerController()?.let {videoPlayerController->
                        renderBlogVideo(
                            blog = mBlogBaseDto.blog,
                            thumbnailIcon = mBlogBaseDto.imageParams.value,
                            mediaSessionId = "${mBlogBaseDto.id}",
                            url = mBlogBaseDto.videoUrl,
                            controller = videoPlayerController,
                            isPlaying = isPlaying,
                            thumbUrl = mBlogBaseDto.coverUrl,
                            mediaID =  "${mBlogBaseDto.id}",
                            isReadFlow = isReadFlow,
                            sharedTransitionScope = sharedTransitionScope,
                            scope = animatedVisibilityScope,
                            playerConfig=playerConfig,
                            playerViewModel=playerViewModel,
                            height = height,
                            onTapIndex = {onIndex(0)},
                        )
                    }
                }
            }
        }

        6 -> {
            BlogVideoImageShow(mBlogBaseDto=mBlogBaseDto)
        }

        7 -> {
            BlogVideoImageTextShow(mBlogBaseDto=mBlogBaseDto)
        }

        8 -> {
            BlogAudioOnlyShow(mBlogBaseDto=mBlogBaseDto)
        }

        9 -> {
            BlogAudioTextShow(mBlogBaseDto=mBlogBaseDto)
        }

        10 -> {
            BlogAudioImageShow(mBlogBaseDto=mBlogBaseDto)
        }

        11 -> {
            BlogAudioImageTextShow(mBlogBaseDto=mBlogBaseDto)
        }

        else -> {
        }

    }
}

@Composable
fun EssayShow(
    mBlogBaseDto : ImageItem
) {
}
@Composable
fun NovelShow(
    mBlogBaseDto : ImageItem
) {
    TODO("Not yet implemented")
}
@Composable
fun PodcastsShow(
    mBlogBaseDto : ImageItem
) {

}
@Composable
fun PoetryShow(
    mBlogBaseDto : ImageItem
) {

}
@Composable
fun RusticShow(
    mBlogBaseDto : ImageItem
) {

}

@Composable
fun VirtualShow(
    mBlogBaseDto : ImageItem
) {

}

@Composable
fun BlogVideoImageShow(
    mBlogBaseDto : ImageItem
) {

}

@Composable
fun BlogVideoImageTextShow(
    mBlogBaseDto : ImageItem
) {

}

/**
 * This must be called during composition because it reads LocalDensity. It divides pixels by the
 * screen density, so on a screen with density 2.0, 100f px becomes 50.dp.
 */
@Composable
fun pxToDp(px: Float): Dp {
    return with(LocalDensity.current) {
        px.toDp()
    }
}

@Composable
fun BlogAudioImageShow(
    mBlogBaseDto : ImageItem
) {

}

@Composable
fun BlogAudioImageTextShow(
    mBlogBaseDto : ImageItem
) {

}
@Composable
fun BlogAudioOnlyShow(
    mBlogBaseDto : ImageItem
) {

}
