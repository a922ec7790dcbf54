/*
 * Sends either plain one-to-one text or, when the chat state holds a message being replied to, a
 * reply wrapped in a custom message. Both paths pass completeFn and the caller's sendResultCb
 * straight to ImRepository.
 */
package com.zalnelix.viewModel

import com.tencent.imsdk.v2.V2TIMMessage
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.repository.po.getMessagePreview
import com.zalnelix.repository.po.ReplyMsgVo
import com.zalnelix.repository.singleChat.CustomMessage
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

internal class SendCustomMessage(
    private val viewModel: ChatViewModel2,
    private val toId: String,
    private val content: String,
    private val completeFn: (V2TIMMessage?) -> Unit,
    private val type: Int,
    private val atUserIds: List<String>
) {
    suspend operator fun invoke(sendResultCb: (String?, Int, V2TIMMessage?) -> Unit) {
        val replyMsg: ChatMessageItem? = viewModel.getState().value.replyMsg
        if (replyMsg == null) {
            // This branch always sends C2C text, ignoring type and atUserIds.
            ImRepository.sendC2CTextMessage2(
                toId = toId,
                content = content,
                callback = completeFn,
                sendResultCb = sendResultCb
            )
        } else {
            val reply = ReplyMsgVo(
                kind = replyMsg.kind,
                time = replyMsg.time,
                content = content,
                quoteContent = replyMsg.getMessagePreview(),
                quoteName = replyMsg.name,
                quoteMsgId = replyMsg.id
            )
            // Only type 2 is sent as a group message; every other value goes out one-to-one.
            val isGroupChat = (type == 2)
            val json =
                JsonUtils.json().encodeToString(reply)

            //自定义消息外壳
            val custom = CustomMessage(
                kind = -3, content = json
            )
            // The reply is encoded to JSON and placed as a string in a kind -3 CustomMessage. That
            // wrapper is then encoded again, so the reply travels nested as escaped text.
            ImRepository.sendCustomMessage(
                isGroupChat, toId, JsonUtils.json().encodeToString(custom), completeFn, sendResultCb, atUserIds
            )
        }
    }
}
