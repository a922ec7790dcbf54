/*
 * Runs when the chat room's disposable effect ends. It saves the conversation's details and the
 * unsent input text through chatVm.setLastMessage, then calls vm.resetState, then sends a
 * conversation update through both permission notification ops.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.zalnelix.repository.po.sendConversationUpdate
import com.zalnelix.router.InChatRoom
import com.zalnelix.viewModel.MessageListViewModel
import com.zalnelix.viewModel.ChatViewModel2
import app.ui.event.UiEvent.PermissionsNotificationOps

class ChatRoomDisposable(
    private val chatVm: MessageListViewModel,
    private val parma: InChatRoom,
    private val chatInput: MutableState<String>,
    private val vm: ChatViewModel2,
    private val cameraNotificationOps: PermissionsNotificationOps,
    private val recordNotificationOps: PermissionsNotificationOps
) : DisposableEffectResult {
    override fun dispose() {
        // chatInput.value is read at dispose time, and before resetState runs, so the text still
        // in the box is what gets passed.
        chatVm.setLastMessage(
            parma.conversationId,
            parma.otherId,
            parma.nickname,
            parma.profile,
            parma.type,
            chatInput.value
        )
        vm.resetState()
        cameraNotificationOps.sendConversationUpdate()
        recordNotificationOps.sendConversationUpdate()
    }
}
