/*
 * Receives the conversation list, raises app-wide notice flags for certain system conversations
 * that have unread messages, then passes the whole list on. The flags are set before completeFn
 * runs, so the completion can already read them. Errors report false with an empty list.
 */
package com.zalnelix.repository.im

import com.zalnelix.AppConfig
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import logging.LogTag
import logging.Logger

class NoticeConversationListCallback(
    private val completeFn: (Boolean, List<V2TIMConversation>?) -> Unit
) : V2TIMValueCallback<V2TIMConversationResult> {
    private fun handleConversationResult(result: V2TIMConversationResult?) {
        val conversationList = result?.conversationList
        Logger.info(LogTag.TXChat, "获取会话列表成功，共计" + conversationList?.size + " 个聊天室")
        // Only conversations whose unreadCount is above 0 reach the when. For example,
        // c2c_at_system_notice with 2 unread sets isSystemCountNotice, while the same ID with 0
        // unread changes nothing. Flags are only set to true here and are never cleared.
        conversationList?.filter {
            (it.conversationID == "c2c_at_social_notice" && it.unreadCount > 0) ||
                    (it.conversationID == "c2c_at_social_at_notice" && it.unreadCount > 0) ||
                    (it.conversationID == "c2c_at_system_notice" && it.unreadCount > 0) ||
                    (it.conversationID == "at_follow_publish_notice" && it.unreadCount > 0)
        }?.forEach { conversation ->
            when (conversation.conversationID) {
                "c2c_at_system_notice" -> AppConfig.isSystemCountNotice.set(true)
                "c2c_at_social_at_notice" -> AppConfig.isAtCountNotice.set(true)
                "c2c_at_social_notice" -> AppConfig.isInteractiveNotice.set(true)
            }
        }
        // The filtered result is not kept, so completeFn receives every conversation, not only the
        // notice ones.
        completeFn.invoke(true, conversationList)
    }

    override fun onError(code: Int, desc: String?) {
        Logger.error(LogTag.TXChat, "获取会话列表失败，code:$code,desc:$desc")
        completeFn.invoke(false, mutableListOf())
    }

    override fun onSuccess(data: V2TIMConversationResult?) {
        handleConversationResult(data)
    }
}
