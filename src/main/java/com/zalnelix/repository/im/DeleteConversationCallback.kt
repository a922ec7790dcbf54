/*
 * Logs whether a conversation delete succeeded or failed, with the SDK code and description on
 * failure; nothing else is notified.
 */
package com.zalnelix.repository.im

import logging.LogTag
import logging.Logger
import com.tencent.imsdk.v2.V2TIMCallback

class DeleteConversationCallback : V2TIMCallback {
    override fun onError(code: Int, desc: String) {
        Logger.debug(LogTag.TXChat, "删除会话失败，code：$code,msg:$desc")

    }

    override fun onSuccess() {
        Logger.debug(LogTag.TXChat, "删除会话成功")

    }
}
