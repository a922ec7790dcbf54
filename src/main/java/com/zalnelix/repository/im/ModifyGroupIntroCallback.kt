/*
 * Reports a group-introduction change to the caller and then posts a toast. Neither callback
 * carries details, and every failure shows the same toast whatever the code.
 */
package com.zalnelix.repository.im

import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.tencent.imsdk.v2.V2TIMCallback

class ModifyGroupIntroCallback(private val onSuccessCallback: () -> Unit, private val onErrorCallback: () -> Unit) : V2TIMCallback {
    override fun onError(code: Int, msg: String?) {
        onErrorCallback.invoke()
        sendGroupMessage(ToastOps("暂无权限"))
    }

    override fun onSuccess() {
        onSuccessCallback.invoke()
        sendGroupMessage(ToastOps("修改群简介成功"))

    }
}
