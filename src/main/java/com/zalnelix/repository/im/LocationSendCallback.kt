/*
 * Tracks a location send, logging failures with the target userId and passing a sent message to
 * onSuccessCallback; progress is ignored.
 */
package com.zalnelix.repository.im

import logging.LogTag
import logging.Logger
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback

class LocationSendCallback(private val onSuccessCallback: (V2TIMMessage) -> Unit, private val userId: String): V2TIMSendCallback<V2TIMMessage> {

    override fun onError(code: Int, desc: String) {
        Logger.d(LogTag.TXChat, "发送定位消息失败，code:$code,msg:$desc,toId:${userId}")
    }

    override fun onProgress(progress: Int) {
    }

    override fun onSuccess(message: V2TIMMessage?) {
        Logger.d(LogTag.TXChat, "发送定位消息成功")
        // A null message is still logged as sent but never reaches the callback.
        message?.let { onSuccessCallback(it) }
    }
}
