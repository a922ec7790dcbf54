/*
 * Handles each list of visible lazy-list items and decides whether the user has scrolled to the
 * footer. At the footer it sets the refresh flag and asks for the next page: attend events when
 * the other user's state shows them, otherwise the works loaded through handleStateChange. Away
 * from the footer it clears the flag again.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.state2.AttendEventsState
import com.zalnelix.router.OtherPageParam
import com.zalnelix.viewModel.ProfileViewModel
import com.zalnelix.viewModel.pulish.AttendEventsViewModel
import kotlinx.coroutines.flow.FlowCollector

class ListEndRefreshCollector(
    private val listState: LazyListState,
    private val refresh: MutableState<Boolean>,
    private val attendEventsVm: AttendEventsViewModel,
    private val param: OtherPageParam,
    private val attendEventState: State<AttendEventsState>,
    private val othersState: State<IOthers>,
    private val isMyWorkLoading: MutableState<Boolean>,
    private val myWorkNoData: MutableState<Boolean>,
    private val profileVm: ProfileViewModel,
    private val noData: MutableState<Boolean>,
    private val profileState: State<IProfile>
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(visibleItems: List<LazyListItemInfo>) {
        val last = visibleItems.lastOrNull()

        // Both checks must hold, so the footer counts only when it is also the last item of the
        // whole list, e.g. index 19 when totalItemsCount is 20.
        val totalItems = listState.layoutInfo.totalItemsCount

        // 确定是否到达列表底部
        val isAtBottom = last != null && last.key == "footer" &&
                last.index == totalItems - 1

        if (isAtBottom) {
            refresh.value = true

            if (othersState.value.showsAttendEvents()) {
                // The paging cursor is the create time of the last loaded event, or 0 when no
                // events are loaded yet.
                attendEventsVm.onProgress(
                    param.getOtherId(),
                    attendEventState.value.getEventsList().lastOrNull()?.getCreateTime() ?: 0L
                )
            } else {
                // 触发for创建作品
                handleStateChange(
                    isMyWorkLoading,
                    myWorkNoData,
                    profileVm,
                    param,
                    noData,
                    othersState,
                    profileState
                )
            }
        } else {
            refresh.value = false
        }
    }
}
