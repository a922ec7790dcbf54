package com.zalnelix.ui.profile

import androidx.compose.foundation.lazy.LazyListState
import com.zalnelix.router.OtherPageParam
import com.zalnelix.viewModel.TimelineViewModel

class RefreshTimelineCoroutine(
    private val listState: LazyListState,
    private val timeLineVm: TimelineViewModel,
    private val param: OtherPageParam
) {
    suspend operator fun invoke() {
        // Jumps to the top without animation before reloading the timeline of param.otherId.
        listState.scrollToItem(0)
        timeLineVm.loadTimeline(param.otherId)
    }
}
