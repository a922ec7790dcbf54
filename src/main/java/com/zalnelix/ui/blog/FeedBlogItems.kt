package com.zalnelix.ui.blog

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.ViewModelProvider
import app.dto.request.FindFollowPublishDto
import app.dto.resp.Blog
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BlogDetailParam
import com.zalnelix.state.BlogDetailsType
import com.zalnelix.ui.blog.newRecommon.RecommendBlogItem
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.CommonViewModel
import com.zalnelix.viewModel.FollowsViewModel
import com.zalnelix.viewModel.ListPositionViewModel
import com.zalnelix.viewModel.OthersViewModel
import com.zalnelix.viewModel.SearchViewModel
import kotlinx.coroutines.CoroutineScope

/** The detail route of a blog tapped in a feed list. */
private fun detailOf(blog: Blog) = BlogDetailParam(blog.id, "", 0, blog.uuid, BlogDetailsType.Default)

/**
 * One blog of the latest list, drawn like the recommend list's blogs; tapping it hands its detail
 * route to onBlogDetail.
 */
@Composable
fun BlogListItem(
    blogs: List<Blog>,
    index: Int,
    item: Blog,
    imageKeySuffix: String,
    videoManager: VideoManager,
    isCurrentPage: Boolean,
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    vm: BlogViewModel4,
    onBlogDetail: (BlogDetailParam) -> Unit,
    listVm: ListPositionViewModel,
    listState: LazyListState,
    coroutineScope: CoroutineScope,
    commonVm: CommonViewModel,
    playState: Boolean,
    refreshCount: Int
) {
    RecommendBlogItem(
        item, index, vm, playState, imageKeySuffix, videoManager, isCurrentPage, navController, viewModelProvider,
        sharedTransitionScope, animatedContentScope, { onBlogDetail(detailOf(it)) }, { navController.navigateToReel(it) },
        listVm, listState, coroutineScope, viewModelProvider[SearchViewModel::class], index
    )
}

/**
 * One blog of the followed list; before the detail opens, the list's position is kept
 * (cacheListOffset).
 */
@Composable
fun FollowedBlogItem(
    blog: Blog,
    index: Int,
    vm: BlogViewModel4,
    playState: Boolean,
    imageKeySuffix: String,
    videoManager: VideoManager,
    isCurrentPage: Boolean,
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    onBlogClick: (BlogDetailParam) -> Unit,
    cacheListOffset: () -> Unit,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    searchVm: SearchViewModel,
    version: Int
) {
    RecommendBlogItem(
        blog, index, vm, playState, imageKeySuffix, videoManager, isCurrentPage, navController, viewModelProvider,
        sharedTransitionScope, animatedContentScope, { cacheListOffset(); onBlogClick(detailOf(it)) },
        { navController.navigateToReel(it) }, viewModelProvider[ListPositionViewModel::class], listState,
        coroutineScope, searchVm, index
    )
}

/**
 * One followed user in the row above the followed feed, with the red dot while the user has a
 * post the viewer has not seen; otherUserId is the user the others page tracks.
 */
@Composable
fun LazyItemScope.FollowUserItem(
    followUser: FindFollowPublishDto,
    navController: AppRouteActions,
    followsVm: FollowsViewModel,
    otherUserId: Long,
    othersVm: OthersViewModel
) {
    val userId = rememberUpdatedState<Long?>(otherUserId)
    remember(followUser, navController, followsVm, othersVm) {
        FollowItemContent(listOf(followUser), navController, followsVm, userId, othersVm)
    }.ItemContent(this, 0)
}
