/*
 * Adapts the IM SDK's conversation-list result into a two-argument completion: a success flag plus
 * the conversations. Success passes the SDK's list through, which may be null, while failure
 * passes false with an empty mutable list, so a caller that checks only the list gets nothing
 * either way.
 */
package com.zalnelix.repository.im

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import logging.LogTag
import logging.Logger

class GroupConversationListCallback(
    private val completeFn: (Boolean, List<V2TIMConversation>?) -> Unit
) : V2TIMValueCallback<V2TIMConversationResult> {
    private fun handleConversationResult(result: V2TIMConversationResult?) {
        val conversationList = result?.conversationList
        Logger.info(LogTag.TXChat, "获取群聊会话列表成功，共计" + conversationList?.size + " 个聊天室")
        completeFn.invoke(true, conversationList)
    }

    override fun onError(code: Int, desc: String?) {
        Logger.info(LogTag.TXChat, "获取群聊会话列表失败，code:$code,desc:$desc")
        completeFn.invoke(false, mutableListOf())
    }

    override fun onSuccess(data: V2TIMConversationResult?) {
        handleConversationResult(data)
    }
}
