/*
 * Handles the result of changing a group notice by posting a toast first and then calling the
 * caller's success or error callback.
 */
package com.zalnelix.repository.im

import logging.LogTag
import logging.Logger
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.tencent.imsdk.v2.V2TIMCallback

class ModifyGroupNoticeCallback(
    private val onSuccessCallback: () -> Unit,
    private val onErrorCallback: (Int, String?) -> Unit,
) : V2TIMCallback {
    override fun onError(code: Int, msg: String?) {
        Logger.debug(LogTag.TXChat, "修改群公告失败 code:${code}, desc:${msg}")
        // A null or blank msg falls back to the code: code 42 with a blank msg shows 42 in
        // parentheses, while a non-blank msg is shown after a colon instead.
        val errorMessage = if (msg.isNullOrBlank()) {
            "修改群公告失败（${code}）"
        } else {
            "修改群公告失败：$msg"
        }
        sendGroupMessage(ToastOps(errorMessage))
        onErrorCallback.invoke(code, msg)
    }

    override fun onSuccess() {
        sendGroupMessage(ToastOps("修改群公告成功"))
        onSuccessCallback.invoke()
    }

}
