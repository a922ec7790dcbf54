/*
 * Forwards the result of renaming a group to two no-argument callbacks; only success is logged,
 * and on failure the code and description are discarded.
 */
package com.zalnelix.repository.im

import logging.LogTag
import logging.Logger
import com.tencent.imsdk.v2.V2TIMCallback

class ModifyGroupNameCallback(
    private val onSuccessCallback: () -> Unit,
    private val onErrorCallback: () -> Unit,
) : V2TIMCallback {
    override fun onError(code: Int, desc: String) {
        onErrorCallback.invoke()
    }

    override fun onSuccess() {
        Logger.info(LogTag.TXChat, "修改群名称成功")
        onSuccessCallback.invoke()
    }

}
