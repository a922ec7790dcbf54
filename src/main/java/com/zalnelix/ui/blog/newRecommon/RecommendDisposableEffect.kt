/*
 * On disposal, saves the list's first visible index and scroll offset, clears the current blog and
 * pauses video.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.ListPositionViewModel

private class RecommendDisposableEffect(
    private val listVm: ListPositionViewModel,
    private val listState: LazyListState,
    private val exposedBlogIds: MutableSet<Long>,
    private val vm: BlogViewModel4,
    private val videoManager: VideoManager,
) : DisposableEffectResult {
    override fun dispose() {
        listVm.setIndex(listState.firstVisibleItemIndex, 1L)
        listVm.setOffset(listState.firstVisibleItemScrollOffset, 1L)
        // Clearing the shared set lets ExposureSuspendLambda report the same blog ids again later.
        exposedBlogIds.clear()
        vm.setCurrentBlog(null)
        videoManager.pauseVideo("RecommendPageDispose")
    }
}
