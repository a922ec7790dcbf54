/*
 * Only logs the result of clearing a conversation's unread count, with code and message on
 * failure.
 */
package com.zalnelix.repository.im

import logging.LogTag
import logging.Logger
import com.tencent.imsdk.v2.V2TIMCallback

class ClearUnreadCallback: V2TIMCallback {
    override fun onError(code: Int, desc: String) {
        Logger.d(LogTag.TXChat, "清除会话未读数 失败，code：$code,msg:$desc")
    }

    override fun onSuccess() {
        Logger.i(LogTag.TXChat, "清除会话未读数 成功")
    }
}
