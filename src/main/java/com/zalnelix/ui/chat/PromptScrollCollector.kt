/*
 * Watches the visible list items. Whenever one of them has the key "spacer", it asks the view
 * model to load messages for this room, passing the v2TIMMessage of the first message in the chat
 * list.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.State
import app.state.InChatRoomState
import com.zalnelix.router.InChatRoom
import com.zalnelix.viewModel.ChatViewModel2
import kotlinx.coroutines.flow.FlowCollector

internal class PromptScrollCollector(
    private val state: State<InChatRoomState>,
    private val vm: ChatViewModel2,
    private val parma: InChatRoom,
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        onItems(value)
    }

    suspend fun onItems(items: List<LazyListItemInfo>) {
        if (items.any { it.key == "spacer" }) {
            // An empty chat list skips loading; every emission that still contains the spacer
            // triggers another call.
            getChatState(state).chatList.firstOrNull()?.let { msg ->
                vm.loadMessages(parma.type, parma.otherId, msg.v2TIMMessage) {}
            }
        }
    }
}
