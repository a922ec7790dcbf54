/*
 * Passes the result of muting a one-to-one chat to the caller's callbacks, logging only failures
 * together with the SDK code and nullable message.
 */
package com.zalnelix.repository.im

import logging.LogTag
import logging.Logger
import com.tencent.imsdk.v2.V2TIMCallback

class SetC2CMuteCallback(
    private val onSuccessCallback: () -> Unit,
    private val onErrorCallback: (Int, String?) -> Unit,
) : V2TIMCallback {
    override fun onError(code: Int, msg: String?) {
        Logger.debug(LogTag.TXChat, "单聊设置消息免打扰失败： code:${code},desc:${msg}")
        onErrorCallback.invoke(code, msg)
    }

    override fun onSuccess() {
        onSuccessCallback.invoke()
    }


}
