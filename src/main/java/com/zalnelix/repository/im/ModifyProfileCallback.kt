/*
 * Logs the outcome of a profile change; neither path reports back to the caller.
 */
package com.zalnelix.repository.im

import com.tencent.imsdk.v2.V2TIMCallback
import logging.LogTag
import logging.Logger

class ModifyProfileCallback : V2TIMCallback {
    override fun onError(code: Int, desc: String) {
        Logger.error(LogTag.TXChat, "修改资料失败 code:$code,desc:$desc")
    }

    override fun onSuccess() {
        Logger.info(LogTag.TXChat, "修改资料成功")
    }
}
