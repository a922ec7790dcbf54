/*
 * Receives the SDK send result for a group text message and reports it through sendResultFn as
 * message ID, status and message, with status 3 on error and 2 on success. The msgId reference is
 * shared with the sender, which fills it after sendMessage returns. An error that arrives before
 * then reports an empty ID.
 */
package com.zalnelix.repository.im

import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import kotlin.jvm.internal.Ref
import logging.LogTag
import logging.Logger

class SendGroupTextCallback(
    private val sendResultFn: (String, Int, V2TIMMessage?) -> Unit,
    private val msgId: Ref.ObjectRef<String>
) : V2TIMSendCallback<V2TIMMessage> {

    override fun onError(code: Int, desc: String) {
        Logger.error(LogTag.TXChat, "发送群聊文本消息失败。code：$code,msg:$desc")
        // Only these two codes also show a ToastOps with 1500. Other codes are just logged.
        when (code) {
            6032 -> sendGroupMessage(ToastOps("用户信息异常，无法发送消息", 1500))
            10010 -> sendGroupMessage(ToastOps("消息发送失败，群聊已解散！", 1500))
        }
        sendResultFn(msgId.element, 3, null)
    }

    override fun onProgress(progress: Int) {
        Logger.info(LogTag.TXChat, "发送群聊文本消息成功")
    }

    override fun onSuccess(message: V2TIMMessage?) {
        Logger.info(LogTag.TXChat, "发送群聊文本消息成功")
        // A null message on success triggers no sendResultFn call, so no status is reported.
        if (message != null) {
            val msgId = message.msgID
            // The ID comes from the delivered message itself rather than the shared reference.
            sendResultFn(msgId.orEmpty(), 2, message)
        }
    }

}
