/*
 * Collects snapshots of the visible lazy-list items and, when the last visible item reaches the
 * end of the blog list, calls handleItemAction with every dependency this collector was built
 * with.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zalnelix.router.OtherPageParam
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.viewModel.TimelineViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import app.state.TimeLineState
import app.state.OthersState

class ListEndLoadCollector(
    private val timeLineState: State<TimeLineState>,
    private val timeLineVm: TimelineViewModel,
    private val param: OtherPageParam,
    private val noData: MutableState<Boolean>,
    private val othersState: State<OthersState>,
    private val imageKeySuffix: String,
    private val scope: CoroutineScope,
    private val videoManager: VideoManager
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(list: List<LazyListItemInfo>) {
        // Fires only when there are at least 20 blogs and the last visible index is above 1; the
        // final test reduces to last index >= blogs.size - 1, so with 20 blogs index 19 qualifies
        // (17 <= 17) but index 18 does not (17 <= 16 fails). Each qualifying emission calls
        // handleItemAction again.
        if (timeLineState.value.blogs.size >= 20 && list.isNotEmpty() && list.last().index > 1 && timeLineState.value.blogs.size - 3 <= list.last().index - 2) {
            handleItemAction(
                timeLineState = timeLineState,
                timeLineVm = timeLineVm,
                param = param,
                noData = noData,
                othersState = othersState,
                imageKeySuffix = imageKeySuffix,
                scope = scope,
                videoManager = videoManager
            )
        }
    }
}
