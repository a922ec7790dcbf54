package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.state.OthersState
import app.state.TimeLineState
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.OtherPageParam
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.viewModel.TimelineViewModel
import kotlinx.coroutines.CoroutineScope

/** The end of another user's timeline list: their next page. */
internal fun handleItemAction(
    timeLineState: State<TimeLineState>,
    timeLineVm: TimelineViewModel,
    param: OtherPageParam,
    noData: MutableState<Boolean>,
    othersState: State<OthersState>,
    imageKeySuffix: String,
    scope: CoroutineScope,
    videoManager: VideoManager
) = loadMoreTimeline(timeLineState, timeLineVm, param.otherId, noData)

/** The end of the signed-in user's own timeline list: their next page. */
internal fun handleFollowResult(
    timeLineState: State<TimeLineState>,
    timeLineVm: TimelineViewModel,
    noData: MutableState<Boolean>,
    profileState: State<*>,
    imageKeySuffix: String
) = loadMoreTimeline(timeLineState, timeLineVm, UserStore.userId(), noData)

/** The page after the oldest post shown; an empty page means there is no more. */
private fun loadMoreTimeline(timeLineState: State<TimeLineState>, timeLineVm: TimelineViewModel, userId: Long, noData: MutableState<Boolean>) {
    timeLineVm.loadTimeline(userId, timeLineState.value.blogs.lastOrNull()?.createTime ?: 0L) { blogs ->
        if (blogs.isEmpty()) noData.value = true
    }
}
