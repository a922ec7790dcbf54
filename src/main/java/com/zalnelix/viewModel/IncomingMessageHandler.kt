/*
 * Adds one incoming chat message to the open conversation's list. It resolves the sender's display
 * name from the member list and compares the message's conversation id with the id of the
 * conversation now shown. It drops duplicates, and it marks the message to show a timestamp after
 * a long gap.
 */
package com.zalnelix.viewModel

import com.zalnelix.repository.po.ChatMessageItem
import logging.LogTag
import logging.Logger

suspend fun ChatViewModel2.incomingMessageHandler(newMsg: ChatMessageItem) {
    MessageUtils.setDisplayName(newMsg, this.state.value.memberList)
    // Index 0 holds the newest message, because new messages are inserted at the front. An empty
    // list gives a placeholder, so the gap check still has a time to compare against.
    val lastMsg = this.state.value.txMsgList.getOrElse(0) { MessageUtils.getEmptyMessage() }
    // Takes the part after the last underscore: "c2c_123" gives "123", while "abc_" gives an empty
    // part and falls back to otherId.
    val currentConversationId = this.state.value.conversationId.split("_").lastOrNull()
        ?.takeIf { it.isNotEmpty() } ?: this.state.value.otherId
    Logger.d(
        LogTag.TXChat,
        "state.value.conversationId:" + this.state.value.conversationId + ",currentConversationId:" + currentConversationId + ",lastMsg.conversationId:" + lastMsg.conversationId
    )
    // Messages for any other conversation are dropped with no log.
    if (newMsg.conversationId == currentConversationId) {
        // The message is already in the list
        if (this.state.value.txMsgList.any { existingMsg -> existingMsg.id == newMsg.id }) {
            Logger.e(LogTag.SingleChat, "发送消息，未取到last")
            return
        }
        // More than five minutes since the latest message
        if (newMsg.time - lastMsg.time > 300000L) {
            newMsg.displayTime = true
        }
        // Inserting at the front keeps the list ordered newest first.
        this.state.value.txMsgList.add(0, newMsg)
    }
}
