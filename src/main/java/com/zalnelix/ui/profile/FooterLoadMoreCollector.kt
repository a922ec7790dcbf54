/*
 * Collects snapshots of the visible list items and asks for the next page of the active profile
 * tab, but only once the footer item is the list's last item. On any other emission it clears the
 * refresh flag. Tab numbers depend on userInfo.hasOfficial. When it is true, tabs 1, 2 and 4 go to
 * attended events, handleVideoAction and handleAction. When it is false, tabs 1 and 3 go to
 * handleVideoAction and handleAction. Every branch is skipped while noData is true.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.dto.resp.UserDto
import app.state2.AttendEventsState
import com.zalnelix.viewModel.ProfileViewModel
import com.zalnelix.viewModel.pulish.AttendEventsViewModel
import kotlinx.coroutines.flow.FlowCollector

class FooterLoadMoreCollector(
    private val listState: LazyListState,
    private val userInfo: MutableState<UserDto>,
    private val noData: MutableState<Boolean>,
    private val attendEventsVm: AttendEventsViewModel,
    private val attendEventState: State<AttendEventsState>,
    private val refresh: MutableState<Boolean>,
    private val profileState: State<*>,
    private val isMyWorkLoading: MutableState<Boolean>,
    private val myWorkNoData: MutableState<Boolean>,
    private val profileVm: ProfileViewModel,
    private val isLikeLoading: MutableState<Boolean>,
    private val likeNoData: MutableState<Boolean>
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        handleFooter(value)
    }

    suspend fun handleFooter(list: List<LazyListItemInfo>) {
        val info = list.lastOrNull()
        val totalItemsCount = listState.layoutInfo.totalItemsCount
        // The footer counts only when it is the last visible entry and sits at index
        // totalItemsCount - 1, so with 25 items its index must be 24.
        if (totalItemsCount > 0 && info != null && "footer" == info.key && info.index == totalItemsCount - 1) {
            if (userInfo.value.hasOfficial) {
                if (getCurrentItem(profileState).tab == 1 && !noData.value) {
                    val userId = getCurrentItem(profileState).user.id
                    // The createTime of the last loaded event is passed to onProgress, and 0 is
                    // passed when no events are loaded yet.
                    val message = attendEventState.value.eventsList.lastOrNull()
                    val time = message?.createTime ?: 0L
                    attendEventsVm.onProgress(userId, time)
                } else if (getCurrentItem(profileState).tab == 2 && !noData.value) {
                    handleVideoAction(isMyWorkLoading, userInfo, myWorkNoData, profileVm, noData, profileState)
                } else if (getCurrentItem(profileState).tab == 4 && !noData.value) {
                    handleAction(isLikeLoading, userInfo, likeNoData, profileVm, noData, profileState)
                }
            } else {
                if (getCurrentItem(profileState).tab == 1 && !noData.value) {
                    handleVideoAction(isMyWorkLoading, userInfo, myWorkNoData, profileVm, noData, profileState)
                } else if (getCurrentItem(profileState).tab == 3 && !noData.value) {
                    handleAction(isLikeLoading, userInfo, likeNoData, profileVm, noData, profileState)
                }
            }
        } else {
            // Any emission where the footer is not the final item sets refresh back to false.
            refresh.value = false
        }
    }
}
