/*
 * Handles the result of dissolving a group by posting a toast and, on success, removing the local
 * conversation for that group.
 */
package com.zalnelix.repository.im

import logging.LogTag
import logging.Logger
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.tencent.imsdk.v2.V2TIMCallback

class DissolveGroupCallback(private val groupId: String) : V2TIMCallback {
    override fun onError(code: Int, msg: String?) {
        // The same toast is shown for every error code.
        sendGroupMessage(ToastOps("只有群主才能解散群聊"))
        Logger.debug(LogTag.TXChat, "解散群聊失败，$msg")

    }

    override fun onSuccess() {
        sendGroupMessage(ToastOps("解散群组成功"))
        // The conversation id is "group_" plus the group id, so group id 123 gives group_123.
        ImRepository.deleteConversation2("group_${groupId}")
    }
}
