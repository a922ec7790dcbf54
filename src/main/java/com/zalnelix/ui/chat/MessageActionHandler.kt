/*
 * Resends the given message through the view model, passing MessageDismissHandler as the callback;
 * that handler ignores the message it receives.
 */
package com.zalnelix.ui.chat

import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.viewModel.ChatViewModel2

/**
 * 消息操作处理
 */
internal class MessageActionHandler(
    private val vm: ChatViewModel2,
) : (ChatMessageItem) -> Unit {
    override fun invoke(msgPo: ChatMessageItem) {
        onMessageAction(msgPo)
    }

    fun onMessageAction(msgPo: ChatMessageItem) {
        vm.resendMessage(msgPo, MessageDismissHandler)
    }
}
