/*
 * Logs the result of changing a group avatar, then forwards it to the caller: onSuccessCallback
 * with no arguments, or onErrorCallback with the SDK code and possibly null message.
 */
package com.zalnelix.repository.im

import logging.LogTag
import logging.Logger
import com.tencent.imsdk.v2.V2TIMCallback

class ModifyGroupFaceCallback(private val onSuccessCallback: () -> Unit,private val onErrorCallback: (Int, String?) -> Unit): V2TIMCallback{
    override fun onError(code: Int, msg: String?) {
        Logger.debug(LogTag.TXChat,"修改群头像失败 code:${code}, desc:${msg}")
        onErrorCallback.invoke(code, msg)
    }

    override fun onSuccess() {
        Logger.info(LogTag.TXChat,"修改群头像成功")
        onSuccessCallback.invoke()
    }

}
