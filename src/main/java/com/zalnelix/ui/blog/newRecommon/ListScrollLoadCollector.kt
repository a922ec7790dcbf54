/*
 * Watches the scrolled-to index on the current page. Near the end of the list it advances the page
 * number and loads the next page. It then prefetches that page's images and preloads its videos in
 * the given scope.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.zalnelix.BitApplication
import com.zalnelix.utils.ImageUploadUtils
import app.state.BlogListState
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.dto.resp.Blog

private class ListScrollLoadCollector(
    private val listState: LazyListState,
    private val isCurrentPage: Boolean,
    private val vm: BlogViewModel4,
    private val bitApp: BitApplication,
    private val blogListState: State<BlogListState>,
    private val imageKeySuffix: String,
    private val coroutineScope: CoroutineScope,
    private val videoManager: VideoManager,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        maybeLoadMore(value)
    }

    private suspend fun maybeLoadMore(index: Int) {
        // Holds the total item count reported by the layout, which the index is compared against.
        val loadMarginItemCount = listState.layoutInfo.totalItemsCount
        val canScrollForward = listState.canScrollForward
        if (!isCurrentPage) {
            return
        }

        val currentList = blogListState.value.blogList
        // Load the next page near the end of the list or once it can't scroll any further.
        val shouldLoadMore = currentList.size >= 3 &&
                loadMarginItemCount > 0 &&
                (index >= (loadMarginItemCount - 2) || canScrollForward.not())
        // With 20 items in the layout, index 18 or more triggers a load, as does any index once
        // scrolling forward is impossible. Fewer than 3 loaded blogs never trigger one.
        if (shouldLoadMore) {
            // If the stored page number is 2, page 3 is recorded and loadMoreBlogList receives 2.
            val nextOffset = blogListState.value.recommendPageNum.value + 1
            vm.updatePage(nextOffset, 1L)
            vm.loadMoreBlogList(nextOffset - 1, bitApp) { resList ->
                preloadResList(imageKeySuffix, coroutineScope, videoManager, resList)
            }
        }
    }

    private fun preloadResList(
        imageKeySuffix: String,
        coroutineScope: CoroutineScope,
        videoManager: VideoManager,
        resList: List<Blog>,
    ) {
        ImageUploadUtils.prefetchImages(resList, imageKeySuffix)
        // The image prefetch runs directly in the callback, while video preloading is launched as
        // a separate coroutine.
        coroutineScope.launch {
            videoManager.preloadVideos(resList)
        }
    }
}
