package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.dto.resp.Blog
import com.zalnelix.BitApplication
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Turns each last-visible index into a load-more check against the view model.
 */
class BlogLoadMoreCollector(
    private val isCurrentPage: Boolean,
    private val headerCount: Int,
    private val vm: BlogViewModel4,
    private val bitApp: BitApplication,
    private val blogListState: State<LazyListLayoutInfo>,
    private val pageNum: MutableState<Int>,
    private val imageKeySuffix: String,
    private val coroutineScope: CoroutineScope,
    private val videoManager: VideoManager
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        checkLoadMore(value)
    }

    private suspend fun checkLoadMore(lastVisibleIndex: Int) {
        // Pages that are not current never request more.
        if (!isCurrentPage) return

        // Request the next page once the visible index comes within 3 items of the end
        val totalItems = blogListState.value.totalItemsCount
        // totalItems counts every item in the list, not only the visible ones. With 20 items and 1 header,
        // a load fires once lastVisibleIndex reaches 18. Fewer than 3 items, or a negative index,
        // never fires.
        if (totalItems >= 3 && lastVisibleIndex >= 0 && totalItems - 3 + headerCount <= lastVisibleIndex) {
            vm.updateStatusCount(pageNum.value + 1, 2L)
            vm.loadMoreBlogs(pageNum.value, bitApp) { resList ->
                onPageLoaded(imageKeySuffix, coroutineScope, videoManager, resList)
            }
        }
    }

    private fun onPageLoaded(
        imageKeySuffix: String,
        coroutineScope: CoroutineScope,
        videoManager: VideoManager,
        resList: List<Blog>
    ) {
        // Images are prefetched first, and the loader then runs in the given scope instead of
        // inside the callback.
        ImageUploadUtils.prefetchImages(resList, imageKeySuffix)
        coroutineScope.launch {
            ResListLoader(videoManager, resList)
        }
    }
}
