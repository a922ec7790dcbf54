/*
 * Bridges an SDK unblock request into a suspended coroutine, resuming true on success and false on
 * error. The success list is cast but never inspected, so any success resumes true, and logging
 * happens after the resume.
 */
package com.zalnelix.repository.im

import logging.LogTag
import logging.Logger
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class UnblockCallback(private val continuation: CancellableContinuation<Boolean>) :
    V2TIMValueCallback<Any?> {
    fun onUnblockSuccess(list: List<*>?) {
        continuation.resume(true)
        Logger.info(LogTag.TXChat, "解除拉黑成功")
    }

    override fun onError(code: Int, desc: String) {
        continuation.resume(false)
        Logger.debug(LogTag.TXChat, "解除拉黑失败，code：$code , desc:$desc")
    }

    override fun onSuccess(result: Any?) {
        onUnblockSuccess(result as List<*>?)
    }
}
