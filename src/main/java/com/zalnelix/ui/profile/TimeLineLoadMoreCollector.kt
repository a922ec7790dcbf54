/*
 * Calls handleFollowResult once the last visible list item nears the end of a timeline holding at
 * least 20 blogs. Shorter timelines and empty snapshots never trigger it.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.state.TimeLineState
import com.zalnelix.viewModel.TimelineViewModel
import kotlinx.coroutines.flow.FlowCollector

class TimeLineLoadMoreCollector(
    private val timeLineState: State<TimeLineState>,
    private val timeLineVm: TimelineViewModel,
    private val noData: MutableState<Boolean>,
    private val profileState: State<*>,
    private val imageKeySuffix: String
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        handleItems(value)
    }

    suspend fun handleItems(list: List<LazyListItemInfo>) {
        // List indices run two ahead of blog positions. With 30 blogs, last visible index 29 gives
        // 27 <= 27 and fires, while index 28 gives 26 and does not.
        if (
            timeLineState.value.blogs.size >= 20 &&
            !list.isEmpty() &&
            list.last().index > 1 &&
            (timeLineState.value.blogs.size - 3) <= (list.last().index - 2)
        ) {
            handleFollowResult(timeLineState, timeLineVm, noData, profileState, imageKeySuffix)
        }
    }
}
