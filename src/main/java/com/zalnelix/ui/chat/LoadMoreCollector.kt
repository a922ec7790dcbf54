/*
 * Collects each list of visible lazy-list items and, when the isLoad flag is raised, asks
 * ChatViewModel2 to load messages anchored at the last chat-list entry. The flag is a
 * Ref.BooleanRef shared with the creator, which must set it true again before another load can
 * start.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.State
import app.state.InChatRoomState
import com.zalnelix.router.InChatRoom
import com.zalnelix.viewModel.ChatViewModel2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreCollector(
    private val stateDelegate: State<InChatRoomState>,
    private val isLoad: Ref.BooleanRef,
    private val vm: ChatViewModel2,
    private val parma: InChatRoom
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        // A chat list under 20 messages never triggers a load; at exactly 20 the check passes.
        if (getChatState(stateDelegate).chatList.size < 20) {
            return
        }
        if (value.lastOrNull() == null) {
            return
        }

        if (isLoad.element) {
            getChatState(stateDelegate).chatList.lastOrNull()?.let { lastMessage ->
                vm.loadMessages(
                    parma.type,
                    parma.otherId,
                    lastMessage.v2TIMMessage
                ) {}
            }
            isLoad.element = false
        }
    }
}
