/*
 * Cleanup for the latest-blog screen's effect: on disposal it saves the list's scroll position,
 * empties the shared blog id set, clears the most visible media item and pauses video.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.ListPositionViewModel

class LatestBlogDisposable(
    private val listVm: ListPositionViewModel,
    private val listState: LazyListState,
    private val historyBlogIds: MutableSet<Long>,
    private val vm: BlogViewModel4,
    private val videoManager: VideoManager
) : DisposableEffectResult {
    override fun dispose() {
        listVm.setIndex(listState.firstVisibleItemIndex, 2L)
        listVm.setOffset(listState.firstVisibleItemScrollOffset, 2L)
        // Emptied so that ids seen before disposal no longer count as already recorded.
        historyBlogIds.clear()
        vm.setMostVisibleMediaItem(null)
        videoManager.pauseVideo("LatestPageDispose")
    }
}
