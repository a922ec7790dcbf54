/*
 * Builds a group text message, wrapped as an @-signed message when atUserList is non-empty, and
 * sends it to groupId through the SDK message manager. Results arrive later through
 * SendGroupTextCallback. This function returns once the send call returns and, if ImRepository
 * finds the sent message by ID, hands it to completeFn as a ChatMessageItem.
 */
package com.zalnelix.repository.im

import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.repository.po.toChatMessage
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import kotlin.jvm.internal.Ref
import logging.LogTag
import logging.Logger

suspend fun sendGroupTextCoroutine(
    groupId: String,
    sendResultFn: (String, Int, V2TIMMessage?) -> Unit,
    msgContent: String,
    atUserList: List<String>,
    completeFn: (ChatMessageItem) -> Unit,
) {
    // When IM isn't ready, status 3 with an empty ID is reported and nothing is sent.
    if (!ImRepository.checkImReady()) {
        Logger.error(LogTag.TXChat, "发送群聊文本失败，IM未登录或重连失败，groupId：$groupId")
        sendResultFn.invoke("", 3, null)
        return
    }
    val groupTextMessage = V2TIMManager.getMessageManager().createTextMessage(msgContent)
    val messageToSend =
        if (atUserList.isEmpty()) groupTextMessage
        else V2TIMManager.getMessageManager().createAtSignedGroupMessage(groupTextMessage, atUserList)

    // Shared with the callback and initialised empty so that an error reported early still has a
    // non-null ID.
    val msgId = Ref.ObjectRef<String>()
    msgId.element = ""
    // sendMessage returns the message ID straight away, while the delivery outcome comes through
    // the callback.
    val sentMsgId =
        V2TIMManager.getMessageManager().sendMessage(
            messageToSend,
            null,
            groupId,
            2,
            false,
            null,
            SendGroupTextCallback(sendResultFn = sendResultFn, msgId = msgId)
        )
    // Set only after the ID is known, so the callback sees it from this point on.
    msgId.element = sentMsgId
    ImRepository.findMessageById(sentMsgId)?.let {
        completeFn(it.toChatMessage())
    }
}
