/*
 * Reports the result of clearing a group's chat history by posting a ToastOps through
 * sendGroupMessage: a failure text or a success text, without the error code.
 */
package com.zalnelix.repository.im

import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.tencent.imsdk.v2.V2TIMCallback

/**
 * Description: 清空群聊天记录返回
 */
class ClearGroupHistoryCallback : V2TIMCallback {
    override fun onError(code: Int, desc: String) {
        sendGroupMessage(
            ToastOps("清空群聊聊天记录失败")
        )
    }

    override fun onSuccess() {
        sendGroupMessage(
            ToastOps("清空群聊聊天记录成功")
        )
    }
}
