/*
 * Turns the IM SDK's clear-history callback into a resumed coroutine. The coroutine is resumed
 * with true on success and false on error, and the outcome is then logged with the code and
 * description.
 */
package com.zalnelix.repository.im

import logging.LogTag
import logging.Logger
import com.tencent.imsdk.v2.V2TIMCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ClearHistoryCallback(private val continuation: CancellableContinuation<Boolean>): V2TIMCallback {

    override fun onError(code: Int, desc: String) {
        continuation.resume(false)
        Logger.d(LogTag.TXChat, "聊天记录清空失败，code：$code , desc:$desc")
    }

    override fun onSuccess() {
        continuation.resume(true)
        Logger.i(LogTag.TXChat, "聊天记录清空成功")
    }
}
