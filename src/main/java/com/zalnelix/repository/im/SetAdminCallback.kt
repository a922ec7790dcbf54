/*
 * Shows a toast for the result of setting a group admin, one fixed text for success and one for
 * any failure.
 */
package com.zalnelix.repository.im

import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.tencent.imsdk.v2.V2TIMCallback

class SetAdminCallback : V2TIMCallback {
    override fun onError(code: Int, desc: String) {
        sendGroupMessage(ToastOps("设置管理员失败"))
    }

    override fun onSuccess() {
        sendGroupMessage(ToastOps("设置管理员成功"))

    }
}
