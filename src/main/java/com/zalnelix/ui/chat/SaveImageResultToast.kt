/*
 * Suspend callback run when an image save finishes. It clears the saving flag, then passes a
 * ToastOps, whose text is picked by success, to sendGroupMessage. The scope argument is not used.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.MutableState
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import kotlinx.coroutines.CoroutineScope

class SaveImageResultToast(
    private val success: Boolean,
    private val isSavingPreviewImage: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        isSavingPreviewImage.value = false
        ToastOps(if (success) "图片保存成功" else "保存失败").sendGroupMessage()
    }
}
