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
 * NewBlogItem. Its video plays while this blog may play (isPlaying) and the list is shown
 * (isVisibleToUser). A tap on the blog goes to blogClickCallback, a tap on its video to
 * videoClickCallback when given (else the Reel page), each after the list position is kept
 * (onResetScrollState). A changed blog (like, comment count, relation, @) goes to onFollowClick,
 * the blog made current to onPinClick, a dismissed one to onDismissItem, a tag tap to onTagSearch
 * with the list index.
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
    NewBlogItem(
        isCurrent = isPlaying,
        isVisible = isVisibleToUser,
        visibleRatio = if (isVisibleToUser) 1f else 0f,
        autoPlay = isPlaying,
        player = player ?: videoManager.player,
        videoManager = videoManager,
        blog = blog,
        navHostController = navController,
        viewModelProvider = viewModelProvider,
        isDetailPage = isDetailPage,
        isFromFeed = isFromFeed,
        isLoading = isLoading,
        showBlockOption = showBlockOption,
        showDeleteOption = showDeleteOption,
        tagClickable = tagClickable,
        showCommunity = showCommunity,
        showRemoveIcon = showRemoveIcon,
        index = index,
        source = imageKeySuffix,
        shareKey = resKey,
        sharedTransitionScope = sharedTransitionScope,
        animatedContentScope = animatedContentScope,
        updateCurrent = onFollowClick,
        setCurrent = onPinClick,
        toBlogDetail = { p ->
            onResetScrollState?.invoke()
            blogClickCallback?.invoke(blog)
                ?: navController.navigateToBlogDetails(p.blogId, p.shareKey, p.imgIndex, p.uuid, p.detailsType)
        },
        toReel = {
            onResetScrollState?.invoke()
            videoClickCallback?.invoke(blog) ?: navController.navigateToReel(it)
        },
        onRemove = onDismissItem,
        onRemoveIconClick = { onRemoveIconClick?.invoke() },
        searchTag = { id, name -> onTagSearch(TagsDto(id, name), index.toLong()) },
        tapAtSend = onFollowClick
    )
}
