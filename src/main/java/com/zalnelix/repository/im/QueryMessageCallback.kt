/*
 * Bridges an SDK message lookup into a suspended coroutine, resuming it with the first message
 * found or null. onSuccess casts the result to a list and takes element 0; a null or empty list
 * and any error all resume with null, so callers cannot tell a miss from a failure.
 */
package com.zalnelix.repository.im

import logging.LogTag
import logging.Logger
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class QueryMessageCallback(private val continuation: CancellableContinuation<V2TIMMessage?>) :
    V2TIMValueCallback<Any?> {
    fun onQuerySuccess(list: List<*>?) {
        Logger.debug(LogTag.TXChat, "消息查询成功")
        continuation.resume(list?.getOrNull(0) as V2TIMMessage?)
    }

    override fun onError(code: Int, desc: String) {
        Logger.debug(LogTag.TXChat, "消息查询失败，code：$code , desc:$desc")
        continuation.resume(null)
    }

    override fun onSuccess(result: Any?) {
        onQuerySuccess(result as List<*>?)
    }
}
