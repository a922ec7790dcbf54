/*
 * Flow collector that refreshes the chat list each time a Long is emitted; the value itself is
 * ignored.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import app.state.InChatRoomState
import com.zalnelix.viewModel.ChatViewModel2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

class ScrollIndexCollector(
    private val coroutineScope: CoroutineScope,
    private val chatListScrollState: LazyListState,
    private val vm: ChatViewModel2,
    private val stateDelegate: State<InChatRoomState?>
) : FlowCollector<Long> {
    /**
     * emit only launches a new coroutine and returns at once, so emits do not wait for refresh.
     * The loading state is reset only when the list holds more than 20 items. For example, 21
     * resets it and 20 does not.
     */
    override suspend fun emit(value: Long) {
        coroutineScope.launch {
            refreshChat(coroutineScope, stateDelegate, chatListScrollState)
            if (chatListScrollState.layoutInfo.totalItemsCount > 20) {
                vm.resetLoadingState()
            }
        }
    }
}
