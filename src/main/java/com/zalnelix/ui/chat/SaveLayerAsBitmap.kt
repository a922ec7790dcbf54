/*
 * Turns captureLayer into an Android bitmap and passes it to onSave; if capture or conversion
 * throws, a toast is sent through sendGroupMessage instead.
 */
package com.zalnelix.ui.chat

import android.graphics.Bitmap
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import kotlinx.coroutines.CoroutineScope

class SaveLayerAsBitmap(
    private val onSave: (Bitmap) -> Unit,
    private val captureLayer: GraphicsLayer
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val result = runCatching { captureLayer.toImageBitmap().asAndroidBitmap() }
        if (result.isSuccess) {
            onSave(result.getOrThrow())
        }
        // A Result is either success or failure, so each call runs exactly one of onSave and the
        // toast.
        if (result.exceptionOrNull() != null) {
            sendGroupMessage(ToastOps("图片生成失败，请稍后重试"))
        }
    }
}
