/*
 * Turns the SDK's text-send result into a (msgId, status, message) report: status 2 with the sent
 * message on success, status 3 with null on failure. msgId is a shared reference read only at
 * failure time, so a value assigned to it after construction is the one reported.
 */
package com.zalnelix.repository.im

import logging.LogTag
import logging.Logger
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlin.jvm.internal.Ref

class SendTextCallback(
    private val sendResultCallback: (String, Int, V2TIMMessage?) -> Unit,
    private val msgId: Ref.ObjectRef<String>
) : V2TIMValueCallback<Any?> {
    fun onTextSent(message: V2TIMMessage?) {
        Logger.info(LogTag.TXChat, "发送单聊文本消息成功，${message?.msgID}")
        // A null message on success produces no report at all.
        message?.let { msg ->
            sendResultCallback.invoke(msg.msgID ?: "", 2, msg)
        }
    }

    override fun onError(code: Int, desc: String?) {
        Logger.debug(LogTag.TXChat, "发送单聊文本消息失败，code:${code},desc:${desc}")

        // Only codes 10010 and 6032 post a toast, each passing 1500L to ToastOps; every failure,
        // toast or not, still reports status 3.
        when (code) {
            10010 -> {
                sendGroupMessage(ToastOps("消息发送失败，群聊已解散！", 1500L))

            }
            6032 -> {
                sendGroupMessage(ToastOps("用户信息异常，无法发送消息", 1500L))
            }
        }
        sendResultCallback.invoke(msgId.element, 3, null)
    }

    override fun onSuccess(result: Any?) {
        onTextSent(result as V2TIMMessage?)
    }
}
