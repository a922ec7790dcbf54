/*
 * Reports the result of a group-owner transfer as a toast through sendGroupMessage; the error code
 * and description are neither shown nor logged.
 */
package com.zalnelix.repository.im

import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.tencent.imsdk.v2.V2TIMCallback

class TransferGroupOwnerCallback : V2TIMCallback {
    override fun onError(code: Int, desc: String) {
        sendGroupMessage(ToastOps("转让群主失败"))
    }

    override fun onSuccess() {
        sendGroupMessage(ToastOps("转让群主成功"))
    }
}
