/*
 * Renders one row of a recommended-blog lazy list. The class is built once with the list, view
 * models, shared state holders and callbacks. renderItem is then called from a lazy item scope for
 * each index. For that row it derives the selected and playing flags, computes the media aspect
 * ratio and top padding, and passes them with remembered action handlers to renderBlogItemScreen.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.dimensionResource
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.DimenRes
import com.zalnelix.router.AppRouteActions
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.ListPositionViewModel
import com.zalnelix.viewModel.SearchViewModel
import app.dto.resp.Blog
import app.state.BlogListState
import kotlinx.coroutines.CoroutineScope

/**
 * Holds only its constructor inputs and no mutable state of its own, so one instance can serve
 * every row; the State parameters are read inside renderItem, which ties recomposition to their
 * changes.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
class RecommendItemContent(
    private val items: List<Blog>,
    private val vm: BlogViewModel4,
    private val isReadyToPlay: State<Boolean>,
    private val blogListState: State<BlogListState>,
    private val imageKeySuffix: String,
    private val videoManager: VideoManager,
    private val isCurrentPage: Boolean,
    private val navController: AppRouteActions,
    private val viewModelProvider: ViewModelProvider,
    private val sharedTransitionScope: SharedTransitionScope,
    private val animatedContentScope: AnimatedContentScope,
    private val openBlogDetail: (Blog) -> Unit,
    private val openVideoDetail: (Blog) -> Unit,
    private val listVm: ListPositionViewModel,
    private val listState: LazyListState,
    private val coroutineScope: CoroutineScope,
    private val searchVm: SearchViewModel,
    private val blogUpdateFlag: State<Int>
) {

    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size, or this lookup throws.
        val blog = items[index]
        // remember has no keys, so this derived state is created once for the row's composition
        // and is recomputed only when state read by the provider changes.
        val isSelected by remember {
            derivedStateOf(IsSelectedBlogProvider(vm, blog))
        }
        val isPlaying by remember {
            derivedStateOf(IsPlayingBlogProvider(vm, blog, isReadyToPlay))
        }
        // Width is converted to Float so the division is floating point: a 1080 by 1920 video
        // gives 0.5625, and a height of 0 gives Infinity or NaN instead of throwing.
        val blogAspectRatio = scope.run {
            val originalWidth = blog.media.width.toFloat()
            val originalHeight = blog.media.height
            originalWidth / originalHeight
        }
        // run supplies the LazyItemScope receiver that animateItem needs; rows fade in and out
        // over 300 ms and slide to new positions over 500 ms.
        val baseModifier = scope.run {
            Modifier.fillMaxWidth().animateItem(
                fadeInSpec = tween(durationMillis = 300),
                placementSpec = tween(durationMillis = 500),
                fadeOutSpec = tween(durationMillis = 300),
            )
        }

        // 计算顶部填充
        val paddingTop = scope.run {
            // Only the first row gets top spacing, and only while no followed users' row stands
            // above it. Every other row gets 0.dp.
            if (index == 0) {
                // Reading value here subscribes this row to list-state changes, so the padding
                // updates when the followed list fills or empties.
                blogListState.value.let { state ->
                    if (state.followLatestVideoList.isEmpty()) dimensionResource(DimenRes.blog_top_height) else 0.dp
                }
            } else 0.dp
        }
        scope.run {
            Box(
                modifier = baseModifier.padding(top = paddingTop),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Reading blogUpdateFlag.value passes the current counter and recomposes the
                    // row when it changes; resKey joins id and suffix, so id 42 with suffix _r
                    // gives 42_r. Each handler is remembered against the objects it uses, so the
                    // same instance is passed across recompositions until one of those objects
                    // changes.
                    renderBlogItemScreen(
                        isFollowed = isSelected,
                        isVisibleToUser = isCurrentPage,
                        aspectRatio = blogAspectRatio,
                        isPlaying = isPlaying,
                        player = videoManager.player,
                        videoManager = videoManager,
                        blog = blog,
                        navController = navController,
                        viewModelProvider = viewModelProvider,
                        index = index,
                        triggerBlogVersionUpdate = blogUpdateFlag.value,
                        imageKeySuffix = imageKeySuffix,
                        resKey = blog.id.toString() + imageKeySuffix,
                        sharedTransitionScope = sharedTransitionScope,
                        animatedContentScope = animatedContentScope,

                        onFollowClick = remember(vm) { BlogSelectHandler(vm = vm) },
                        onPinClick = remember(vm) { BlogPinHandler(vm = vm) },
                        blogClickCallback = openBlogDetail,
                        videoClickCallback = openVideoDetail,

                        onResetScrollState = remember(listVm, listState) {
                            ResetListStateAction(listVm = listVm, listState = listState)
                        },
                        onDismissItem = remember(vm, blog, coroutineScope, listState) {
                            // Also keyed on blog, so a row that is reused for another blog gets a
                            // handler for that blog.
                            DismissItemAction(vm, blog, coroutineScope, listState)
                        },
                        onTagSearch = remember(vm, searchVm) { TagSearchHandler(vm, searchVm) },
                        onLikeClick = remember(vm) { BlogLikeHandler(vm = vm) },
                    )

                }
            }
        }
    }
}
