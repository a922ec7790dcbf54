/*
 * Logs a message delete and reports it to the caller as one Boolean through completeFn; the error
 * code and description go only to the log.
 */
package com.zalnelix.repository.im

import logging.LogTag
import logging.Logger
import com.tencent.imsdk.v2.V2TIMCallback

class DeleteMessageCallback(private val completeFn: (Boolean) -> Unit) : V2TIMCallback {
    override fun onError(code: Int, desc: String) {
        Logger.debug(LogTag.TXChat, "消息删除失败，code：$code,msg:$desc")
        completeFn.invoke(false)
    }

    override fun onSuccess() {
        Logger.info(LogTag.TXChat, "消息删除成功")
        completeFn.invoke(true)
    }
}
