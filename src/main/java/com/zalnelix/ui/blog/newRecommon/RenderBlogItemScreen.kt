package com.zalnelix.ui.blog.newRecommon

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.media3.exoplayer.ExoPlayer
import app.dto.TagsDto
import app.dto.resp.Blog
import com.zalnelix.router.AppRouteActions

/**
 * One blog of a feed list (recommend, latest, followed, album, community, profile), drawn by
 * RecommendBlogItem. The player is handed over only while this blog may play (isPlaying); a tap
 * on the blog goes to blogClickCallback, a tap on its video to videoClickCallback when given, each
 * after the list position is kept (onResetScrollState). The other callbacks are the list's hooks
 * for the blog changed (onFollowClick), made current (onPinClick), dismissed (onDismissItem), its
 * remove icon (onRemoveIconClick), a tag search (onTagSearch) and a like (onLikeClick);
 * RecommendBlogItem draws no like button, tags, more menu or remove icon, so none of them is
 * called here, and the flags (isDetailPage .. showRemoveIcon) change nothing in its drawing.
 */
@Composable
fun renderBlogItemScreen(
    isFollowed: Boolean,
    isVisibleToUser: Boolean,
    aspectRatio: Float,
    isPlaying: Boolean,
    player: ExoPlayer?,
    videoManager: VideoManager,
    blog: Blog,
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    isDetailPage: Boolean = false,
    isFromFeed: Boolean = false,
    isLoading: Boolean = false,
    showBlockOption: Boolean = false,
    showDeleteOption: Boolean = false,
    tagClickable: Boolean = false,
    showCommunity: Boolean = false,
    showRemoveIcon: Boolean = false,
    index: Int,
    triggerBlogVersionUpdate: Int,
    imageKeySuffix: String,
    resKey: String,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    onFollowClick: (Blog) -> Unit,
    onPinClick: (Blog) -> Unit,
    blogClickCallback: ((Blog) -> Unit)? = null,
    videoClickCallback: ((Blog) -> Unit)? = null,
    onResetScrollState: (() -> Unit)? = null,
    onDismissItem: () -> Unit,
    onRemoveIconClick: (() -> Unit)? = null,
    onTagSearch: (TagsDto, Long) -> Unit,
    onLikeClick: (Blog) -> Unit
) {
    RecommendBlogItem(
        blog = blog,
        player = if (isPlaying) player else null,
        videoManager = videoManager,
        isCurrentPage = isVisibleToUser,
        resKey = resKey,
        navController = navController,
        sharedTransitionScope = sharedTransitionScope,
        animatedContentScope = animatedContentScope,
        openBlogDetail = { onResetScrollState?.invoke(); blogClickCallback?.invoke(it) },
        openVideo = { onResetScrollState?.invoke(); (videoClickCallback ?: blogClickCallback)?.invoke(it) }
    )
}
