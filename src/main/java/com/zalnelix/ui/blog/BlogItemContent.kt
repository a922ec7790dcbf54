/*
 * Draws one blog in a lazy list inside an animated Box and hands it to renderBlogItemScreen. Two
 * flags are derived from vm.currentBlog: whether the entry counts as the current blog, and whether
 * its video plays, which also needs the shared ready flag. Click handlers are remembered per view
 * model. The dismiss action makes this blog current, jumps the list to the top and refreshes the
 * view model in the background.
 */
package com.zalnelix.ui.blog

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import app.dto.resp.Blog
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.ui.blog.newRecommon.renderBlogItemScreen
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.SearchViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 博客项内容渲染器
 * 职责：渲染单个博客项，包括视频/图片播放逻辑
 */
class BlogItemContent(
                      private val items: List<Any>,
                      private val vm: BlogViewModel4,
                      private val isReadyToPlay: androidx.compose.runtime.State<Boolean>,
                      private val imageKeySuffix: String,
                      private val videoManager: VideoManager,
                      private val isCurrentPage: Boolean,
                      private val navController: AppRouteActions,
                      private val viewModelProvider: ViewModelProvider,
                      private val sharedTransitionScope: SharedTransitionScope,
                      private val animatedContentScope: AnimatedContentScope,
                      private val openBlogDetail: (Blog) -> Unit,
                      private val cacheListOffset: () -> Unit,
                      private val coroutineScope: CoroutineScope,
                      private val listState: LazyListState,
                      private val searchVm: SearchViewModel,
                      private val blogUpdateFlag: androidx.compose.runtime.State<Int>) {
    
    /**
     * 渲染单个博客项
     */
    @Composable
    fun ItemContent(scope: LazyItemScope, index: Int) {
        // Throws if the entry at index is not a Blog.
        val blog = items[index] as Blog
        
        // derivedStateOf re-runs when snapshot state read inside it changes, and its readers
        // recompose only when the Boolean flips, so only items that gain or lose current status
        // redraw.
        val isCurrentBlog by remember {
            derivedStateOf { vm.currentBlog?.id == blog.id }
        }
        
        val shouldPlayVideo by remember {
            derivedStateOf { 
                // Both conditions must hold: if the ready flag is true but another blog is
                // current, this item gets false and does not play.
                isReadyToPlay.value && vm.currentBlog?.id == blog.id
            }
        }
        
        // Width is converted to Float, so the division is floating point; a 1080×1350 media size
        // gives 0.8.
        val aspectRatio = blog.mediaSize.width.toFloat() / blog.mediaSize.height
        
        // animateItem is only available as a LazyItemScope extension, which is why the body runs
        // inside this with block.
        with(scope) {
            // When the list changes, items fade in and out over 300 ms and slide to their new
            // positions over 500 ms.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .animateItem(
                        fadeInSpec = tween(
                            durationMillis = 300
                        ),
                        placementSpec =
                            tween(
                                durationMillis = 500
                            ),
                        fadeOutSpec =
                            tween(
                                durationMillis = 300
                            )
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // Adding the suffix gives the same blog a distinct image key in each list that
                // uses a different suffix. renderBlogItemScreen receives the bare suffix as
                // imageKeySuffix and this combined string as resKey.
                val blogId = blog.id.toString() + imageKeySuffix
                
                // Reading blogUpdateFlag.value here means a change to that counter recomposes this
                // item and passes the new value down.
                renderBlogItemScreen(
                    isFollowed = isCurrentBlog,
                    isVisibleToUser = isCurrentPage,
                    aspectRatio = aspectRatio,
                    isPlaying = shouldPlayVideo,
                    player = videoManager.player,
                    videoManager = videoManager,
                    blog = blog,
                    navController = navController,
                    viewModelProvider = viewModelProvider,
                    index = index,
                    triggerBlogVersionUpdate = blogUpdateFlag.value,
                    imageKeySuffix = imageKeySuffix,
                    resKey = blogId,
                    sharedTransitionScope = sharedTransitionScope,
                    animatedContentScope = animatedContentScope,
                    onFollowClick = remember(vm) { NewBlogConsumer(vm) },
                    onPinClick = remember(vm) { BlogUpdateConsumer(vm) },
                    blogClickCallback = openBlogDetail,
                    onResetScrollState = cacheListOffset,
                    onDismissItem = remember(vm, blog, coroutineScope, listState) {
                        {
                            // Set first, so the derived current-blog flags of every item switch
                            // over to this blog.
                            vm.setCurrentBlog(blog)
                            // Jumps to the top on the next layout without animation;
                            // requestScrollToItem does not suspend, so it can run directly in this
                            // click lambda.
                            listState.requestScrollToItem(0, 0)
                            // The refresh runs on Dispatchers.IO within coroutineScope, so it does
                            // not block the click and stops if that scope is cancelled.
                            coroutineScope.launch(Dispatchers.IO) {
                                vm.refresh(0, 3L)
                            }
                        }
                    },
                    onTagSearch = remember(vm,searchVm) { TagSelectHandler(vm,searchVm) },
                    onLikeClick = remember(vm) { BlogItemConsumer(vm) })
            }
        }
    }
}
