/*
 * Shows a fixed toast for the result of changing a group's join option, one text for success and
 * one for any failure; the code and message are dropped.
 */
package com.zalnelix.repository.im

import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.tencent.imsdk.v2.V2TIMCallback

class ModifyGroupAddOptionCallback : V2TIMCallback {
    override fun onError(code: Int, msg: String?) {
        sendGroupMessage(ToastOps("修改群加群选项失败"))
    }

    override fun onSuccess() {
        sendGroupMessage(ToastOps("修改群加群选项成功"))
    }
}
