/*
 * Reads the one-to-one receive option from the first entry of a query result and forwards it as an
 * Int. An empty result list or a null option becomes onErrorCallback with code -1, so the caller's
 * two callbacks cover every outcome. SDK errors pass the SDK's code and description through
 * unchanged.
 */
package com.zalnelix.repository.im

import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import logging.LogTag
import logging.Logger

class ReceiveMessageOptCallback(
    private val onSuccessCallback: (Int) -> Unit,
    private val onErrorCallback: (Int, String?) -> Unit
) : V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> {
    private fun handleOptInfo(result: List<V2TIMReceiveMessageOptInfo>) {
        val c2CReceiveMessageOpt =
            result.firstOrNull()?.c2CReceiveMessageOpt
        if (c2CReceiveMessageOpt != null) {
            onSuccessCallback(c2CReceiveMessageOpt)
        } else {
            Logger.error(LogTag.TXChat, "获取消息免打扰失败：返回结果为空")
            onErrorCallback(-1, "返回结果为空")
        }
    }

    override fun onError(code: Int, desc: String?) {
        Logger.error(LogTag.TXChat, "获取消息免打扰失败：$code, $desc")
        onErrorCallback(code, desc)
    }

    override fun onSuccess(data: List<V2TIMReceiveMessageOptInfo>) {
        handleOptInfo(data)
    }
}
