/*
 * Renders one album list entry by casting items[index] to Blog and passing it to
 * renderBlogItemScreen, together with derived playback flags and remembered click handlers. The
 * class is itself a composable (LazyItemScope, Int) -> Unit, so an instance can be handed to a
 * lazy list as item content, and invoke simply forwards to renderItem. Every list, view model,
 * scope and state input is fixed at construction. The State fields are read during composition, so
 * a change to any of them recomposes the item.
 */
package com.zalnelix.ui.blog

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider

import app.dto.resp.Blog
import app.state.FollowBlogState

import logging.LogTag
import logging.Logger

import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.ui.blog.newRecommon.renderBlogItemScreen
import com.zalnelix.viewModel.AlbumBlogViewModel
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.SearchViewModel

import kotlinx.coroutines.CoroutineScope

class AlbumBlogItemContent(
    private val items: List<Any?>,
    private val vm: AlbumBlogViewModel,
    private val imageKeySuffix: String,
    private val videoManager: VideoManager,
    private val navController: AppRouteActions,
    private val viewModelProvider: ViewModelProvider,
    private val sharedTransitionScope: SharedTransitionScope,
    private val animatedContentScope: AnimatedContentScope,
    private val blogVm: BlogViewModel4,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val searchVm: SearchViewModel,
    private val isReadyToPlayState: State<Boolean>,
    private val stateDelegate: State<FollowBlogState>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    fun renderItem(lazyItemScope: LazyItemScope, index: Int) {
        // Throws if the entry at index is null or not a Blog, so items must hold only Blog values
        // at the positions that get rendered.
        val blog = items[index] as Blog
        // Keyed on vm, blog and the ready state, so a new derived state is built whenever any of
        // them changes; derivedStateOf only notifies readers when the computed Boolean actually
        // changes.
        val isReadyToPlay = remember(vm, blog, isReadyToPlayState) { derivedStateOf(IsCurrentReadyToPlay(vm, blog, isReadyToPlayState)) }
        val isPlaying = remember(vm, blog) { derivedStateOf(IsCurrentItemPlaying(vm, blog)) }
        // Both sides are converted to Float first, so a 1920×1080 media size gives about 1.78
        // rather than an integer result.
        val aspectRatio = blog.mediaSize.width.toFloat() / blog.mediaSize.height.toFloat()
        Logger.d(
            LogTag.Blog,
            "视频是否自动播放：isReady：${isReadyToPlay.value},当前博文：${vm.mostVisibleMediaItem?.content}，isReadyToPlay：${isReadyToPlayState.value}"
        )

        val playing = isPlaying.value
        val readyToPlay = isReadyToPlay.value
        val imageKey = blog.id.toString() + imageKeySuffix
        // Reading currentListIndex here subscribes this item to stateDelegate, so any change to
        // that index recomposes the item and is passed on as triggerBlogVersionUpdate.
        val renderedContent = stateDelegate.value.currentListIndex

        val currentVideoManager = videoManager
        val currentNavController = navController
        val currentViewModelProvider = viewModelProvider
        val currentImageKeySuffix = imageKeySuffix
        val currentSharedTransitionScope = sharedTransitionScope
        val currentAnimatedContentScope = animatedContentScope

        val blogUpdateHandler = remember(vm) {
            BlogUpdateHandler(vm)
        }
        val blogSelectHandler = remember(blogVm, vm) {
            BlogSelectHandler(blogVm, vm)
        }
        // Also keyed on blog, so every entry gets its own click action, and the action is rebuilt
        // if a different blog lands at this index.
        val itemClickAction = remember(blogVm, blog, coroutineScope, listState) {
            ItemClickAction(blogVm, blog, coroutineScope, listState)
        }
        val itemInteractionHandler = remember(blogVm, searchVm) {
            TagClickHandler(blogVm, searchVm)
        }
        val itemSelectHandler = remember(blogVm) {
            ItemSelectHandler(blogVm)
        }
        // The playing flag feeds isFollowed and the ready flag feeds isPlaying; isVisibleToUser is
        // always true for this renderer.
        renderBlogItemScreen(
            isFollowed = playing,
            aspectRatio = aspectRatio,
            isPlaying = readyToPlay,
            player = currentVideoManager.player,
            videoManager = currentVideoManager,
            blog = blog,
            navController = currentNavController,
            viewModelProvider = currentViewModelProvider,
            isVisibleToUser = true,
            index = index,
            triggerBlogVersionUpdate = renderedContent,
            imageKeySuffix = currentImageKeySuffix,
            resKey = imageKey,
            sharedTransitionScope = currentSharedTransitionScope,
            animatedContentScope = currentAnimatedContentScope,
            onFollowClick = blogUpdateHandler,
            onPinClick = blogSelectHandler,
            onDismissItem = itemClickAction,
            onTagSearch = itemInteractionHandler,
            onLikeClick = itemSelectHandler,
        )
    }

    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        renderItem(lazyItemScope, index)
    }
}
