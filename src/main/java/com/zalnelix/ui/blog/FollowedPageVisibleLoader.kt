/*
 * Reacts to the followed page being shown or hidden. invoke collects isCurrentPage through a
 * snapshotFlow, and snapshotFlowCollector passes each value to onVisibilityChanged. When the page
 * is shown and isFirst is true, the list is reset, follows and page pageNum are loaded, and
 * handleFollowedBlogs picks a current blog and preloads media from the result. When the page is
 * shown again later, the current blog is restored from the scroll position instead. When the page
 * is hidden, video pauses, the list offset is cached and historyBlogIds is emptied, so any
 * observer holding that set records those ids again.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import app.dto.resp.Blog
import logging.LogTag
import logging.Logger
import com.zalnelix.AppHelper
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.FollowsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class FollowedPageVisibleLoader(
    private val isCurrentPage: Boolean,
    private val myPageIndex: Int,
    private val currentPage: Int,
    private val vm: BlogViewModel4,
    private val videoManager: VideoManager,
    private val followsVm: FollowsViewModel,
    private val cacheListOffset: () -> Unit,
    private val historyBlogIds: MutableSet<Long>,
    private val isFirst: State<Boolean>,
    private val pageNum: MutableState<Int>,
    private val coroutineScope: CoroutineScope,
    private val imageKeySuffix: String,
    private val listState: LazyListState,
    private val headerCount: Int,
    private val blogListState: State<*>
) {
    private fun isCurrentPage(value: Boolean): Boolean = value




    private suspend fun onVisibilityChanged(visible: Boolean){
        if (visible){
            Logger.d(LogTag.Blog, "✅ 关注页面显示，开始加载数据,$isCurrentPage,myPageIndex:$myPageIndex,currentPage:$currentPage")

            // Cleared before either branch, so no blog from an earlier visit stays current while
            // data loads.
            vm.setCurrentBlog(null)
            videoManager.pauseVideo("FollowedPageVisible")

            if (isFirst.value){
                vm.resetList()
                followsVm.loadFollows(0L)
                vm.loadFollowedBlogs(pageNum.value) { blogList ->
                    handleFollowedBlogs(vm, videoManager, coroutineScope, imageKeySuffix, blogList)
                }
            }else{
                // Uses the same header-offset lookup as BlogListObserver, so the current blog
                // matches the row already at the top.
                vm.setCurrentBlog(findItemAtIndex(listState, headerCount, blogListState))
            }
        }else{
            videoManager.pauseVideo("FollowedPage"); vm.setCurrentBlog(null)
            cacheListOffset()
            // Emptying the set lets the next visit record history for blogs seen on this one.
            historyBlogIds.clear()
        }
    }
    private val snapshotFlowCollector :FlowCollector<Boolean> = FlowCollector { visible ->
        onVisibilityChanged(visible)
    }

    private fun handleFollowedBlogs(
        vm: BlogViewModel4, videoManager: VideoManager,
        scope: CoroutineScope, imageKeySuffix: String, blogList: List<Blog>
    ) {
        val firstBlog = blogList.firstOrNull()

        // Only a list whose first blog has type 4 or 5 gets a current blog and a video preload; an
        // empty list also pauses playback, and any other first type just clears the current blog.
        if (firstBlog == null) {
            vm.setCurrentBlog(null)
            videoManager.pauseVideo("FollowedPageEmpty")
        } else if (firstBlog.type == 4 || firstBlog.type == 5) {
            // 设置当前博客为第一个视频
            vm.setCurrentBlog(firstBlog)
            // 按顺序加载视频
            scope.launch {
                videoManager.preloadVideos(blogList)
            }
        } else {
            vm.setCurrentBlog(null)
        }

        // 预加载图片
        if (AppHelper.ctx != null) {
            // Image prefetch is skipped whenever AppHelper.ctx is null.
            ImageUploadUtils.prefetchImages(blogList, imageKeySuffix)
        }

        // 通知列表已就绪
        if (blogList.isNotEmpty()) {
            // An empty result leaves this flag untouched.
            vm.updateFollowFirstFlag()
        }
    }

    suspend operator fun invoke(scope: CoroutineScope) {
        // snapshotFlow emits the first value, then only changed ones, and collect suspends here
        // for as long as the flow runs.
        snapshotFlow { isCurrentPage(isCurrentPage) }.
            collect (snapshotFlowCollector)
    }
}
