/*
 * Toggles one group's message-receive option after a group-info lookup. onSuccess takes the lookup
 * result, reads the first entry's current recvOpt and writes the opposite setting back through the
 * message manager. The caller's callback fires only once that write succeeds; a failed lookup or a
 * missing option shows a toast instead.
 */
package com.zalnelix.repository.im

import android.util.Log
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import logging.LogTag
import logging.Logger

class GroupMessageOptCallback(
    private val groupId: String,
    private val onSuccessCallback: () -> Unit
) : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
    private fun handleGroupInfo(result: List<V2TIMGroupInfoResult>) {
        val groupInfo = result.firstOrNull()
        val opt = groupInfo?.groupInfo?.recvOpt

        if (opt != null) {
            // Only two values are ever written: a current option of 0 becomes 3, and any other
            // value, such as 3 or 1, becomes 0.
            val optVal = if (groupInfo?.groupInfo?.recvOpt == 0) {
                3
            } else {
                0
            }
            V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(
                groupId, optVal, object : V2TIMCallback {
                    override fun onError(code: Int, desc: String) {
                        Logger.error(LogTag.TXChat, "群聊设置消息免打扰失败： code:$code,desc:$desc")
                    }

                    override fun onSuccess() {
                        onSuccessCallback()
                    }
                })
        } else {
            sendGroupMessage(ToastOps("获取群信息失败"))
        }
    }

    override fun onError(code: Int, desc: String?) {
        Log.e("TAG", "获取群资料失败：$code, $desc")
        sendGroupMessage(ToastOps("获取群资料失败"))
    }

    override fun onSuccess(data: List<V2TIMGroupInfoResult>) {
        handleGroupInfo(data)
    }
}
