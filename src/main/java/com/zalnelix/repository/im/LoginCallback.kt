/*
 * Records an IM login outcome in ImRepository's shared connection state, CONNECTED on success and
 * DISCONNECTED on any error, and logs it with the user id.
 */
package com.zalnelix.repository.im

import logging.LogTag
import logging.Logger
import com.tencent.imsdk.v2.V2TIMCallback

internal class LoginCallback(private val userId: String) : V2TIMCallback {
    override fun onError(code: Int, msg: String?) {
        // No callback is invoked here; the state write and the log are the only outputs.
        ImRepository.mutableConnectStatus.value = ConnectionState.DISCONNECTED
        Logger.info(LogTag.TXChat, "登录失败,userId:$userId,code:$code,desc:$msg")
    }

    override fun onSuccess() {
        ImRepository.mutableConnectStatus.value = ConnectionState.CONNECTED
        Logger.info(LogTag.TXChat, "登录成功,userId:$userId")

    }
}
