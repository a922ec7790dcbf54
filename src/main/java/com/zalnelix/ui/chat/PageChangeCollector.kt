/*
 * Handles pager page changes on the notice screen. On each change it records the new page, clears
 * that page's unread flag, deletes the matching conversation through the view model, and sets
 * currentType to the page's notification kinds. If that page's message list in the current state
 * is empty, it asks the view model to load, starting from the last known message of that kind.
 * Pages other than 0, 1 and 2 only update currentPage.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.message.NotificationKinds
import com.zalnelix.AppConfig
import com.zalnelix.viewModel.NoticeViewModel
import app.state.NotificationState
import kotlinx.coroutines.flow.FlowCollector

class PageChangeCollector(
    private val currentPage: MutableIntState,
    private val vm: NoticeViewModel,
    private val currentType: MutableState<IntArray>,
    private val stateDelegate: State<NotificationState>,
): FlowCollector<Int> {

    //切换页面：记录当前页面，设置消息为已读，当前页面无数据时加载
    override suspend fun emit(value: Int) {

        currentPage.intValue = value
        when (currentPage.intValue ) {
            0 -> {
                //标记已读
                AppConfig.isInteractiveNotice.set(false)
                vm.deleteConversation("c2c_at_social_notice")
                currentType.value = NotificationKinds.getSocialKinds()
                if (stateDelegate.value.interactiveMsg.isEmpty()) {
                    vm.updateLoadState(false, stateDelegate.value.lastInteractiveMsg)
                }

            }
            1 -> {
                //标记已读
                AppConfig.isAtCountNotice.set(false)
                vm.deleteConversation("c2c_at_social_at_notice")
                currentType.value = NotificationKinds.getAtKinds()
                if (stateDelegate.value.atMsg.isEmpty()) {
                    // Page 1 passes true where page 0 passes false to updateLoadState. Page 2
                    // calls updateLatestMessage instead.
                    vm.updateLoadState( true, stateDelegate.value.lastSocialAt)
                }
            }
            2 -> {
                //标记已读
                AppConfig.isSystemCountNotice.set(false)
                vm.deleteConversation("c2c_at_system_notice")
                currentType.value = NotificationKinds.getSystemKinds()
                if (stateDelegate.value.systemMsg.isEmpty()) {
                    vm.updateLatestMessage(stateDelegate.value.lastSystemMsg)
                }
            }
        }
    }
}
