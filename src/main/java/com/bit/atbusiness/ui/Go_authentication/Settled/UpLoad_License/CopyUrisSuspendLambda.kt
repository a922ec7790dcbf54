/*
 * Merges copied image URIs into the view model's account aptitude list, or posts a retry toast
 * when nothing was copied.
 */
package com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License

import com.zalnelix.business.Go_authentication.BusinessAuthViewModel
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage

class CopyUrisSuspendLambda(
    private val copiedUris: List<String>,
    private val vm: BusinessAuthViewModel
) {
    suspend fun invokeAndResume() {
        if (copiedUris.isEmpty()) {
            ToastOps("图片保存失败，请重新选择图片").sendGroupMessage()
        } else {
            val data = vm.getAccountData.value
            // Append the copied images, keeping at most 12
            val newAptitude = (data.aptitude + copiedUris).take(12)
            vm.setAccountData(data.copy(aptitude = newAptitude))
        }
    }
}
