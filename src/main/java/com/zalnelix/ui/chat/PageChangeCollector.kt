package com.zalnelix.ui.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.message.NotificationKinds
import com.zalnelix.AppConfig
import com.zalnelix.viewModel.NoticeViewModel
import com.zalnelix.viewModel.VerificationStaffUiState
import kotlinx.coroutines.flow.FlowCollector

class PageChangeCollector(
    private val currentPage: MutableIntState,
    private val vm: NoticeViewModel,
    private val currentType: MutableState<Int>,
    private val stateDelegate: State<VerificationStaffUiState>,
): FlowCollector<Int> {

    //切换页面：记录当前页面，设置消息为已读，当前页面无数据时加载
    override suspend fun emit(value: Int) {

        currentPage.intValue = value
        // Pages other than 0, 1 and 2 only update currentPage.
        when (currentPage.intValue ) {
            0 -> {
                //标记已读
                AppConfig.isInteractiveNotice.set(false)
                vm.deleteConversation("c2c_at_social_notice")
                currentType.value = NotificationKinds.socialKinds
                // Loading runs only when this page has no notices, so returning to a page keeps
                // what is already loaded.
                if (currentState(stateDelegate).socialNotices.isEmpty()) {
                    vm.updateLoadState(false, currentState(stateDelegate).socialLastMessage)
                }

            }
            1 -> {
                //标记已读
                AppConfig.isAtCountNotice.set(false)
                vm.deleteConversation("c2c_at_social_at_notice")
                currentType.value = NotificationKinds.atKinds
                if (currentState(stateDelegate).atNotices.isEmpty()) {
                    // Same as page 0, but passes true as the first argument.
                    vm.updateLoadState( true, currentState(stateDelegate).atLastMessage)
                }
            }
            2 -> {
                //标记已读
                AppConfig.isSystemCountNotice.set(false)
                vm.deleteConversation("c2c_at_system_notice")
                currentType.value = NotificationKinds.systemKinds
                if (currentState(stateDelegate).systemNotices.isEmpty()) {
                    // System notices load through updateLatestMessage instead of updateLoadState.
                    vm.updateLatestMessage(currentState(stateDelegate).systemLastMessage)
                }
            }
        }
    }
}
