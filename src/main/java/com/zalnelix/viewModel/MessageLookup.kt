/*
 * Finds a message by ID in a session by paging through its history: each loaded page is searched,
 * and if the ID is not there the next page is requested from that page's last message, until a
 * match or an empty page ends the search with the message or null.
 */
package com.zalnelix.viewModel

import com.zalnelix.repository.im.ImRepository
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * Starts the search with a null anchor, so the first page is requested with no starting message.
 */
fun fetchMessageById(
    userId: String,
    msgId: String,
    completeFn: (V2TIMMessage?) -> Unit
) {
    fetchMessageHistory(userId, completeFn, msgId, null)
}

// 从 lastMsg 开始向前加载一页消息，并在其中查找 messageId
fun fetchMessageHistory(
    sessionId: String,
    callback: (V2TIMMessage?) -> Unit,
    messageId: String,
    lastMsg: V2TIMMessage?
) {
    ImRepository.loadMessages(sessionId, lastMsg) { msgs ->
        findMessageInList(callback, messageId, sessionId, msgs)
    }
}

fun findMessageInList(
    callback: (V2TIMMessage?) -> Unit,
    messageId: String,
    sessionId: String,
    msgs: List<V2TIMMessage>?
) {
    if (msgs.isNullOrEmpty()) {
        callback(null)
        return
    }

    val msg = msgs.find { it.msgID == messageId }
    if (msg != null) {
        callback(msg)
    } else {
        // The last message of the page that missed becomes the anchor for the next request.
        val lastMsgInList = msgs.last()
        fetchMessageHistory(sessionId, callback, messageId, lastMsgInList)
    }
}
