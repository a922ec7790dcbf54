/*
 * Turns a Compose graphics layer into an Android bitmap and passes it to onShare, or posts a
 * failure toast if the capture throws.
 */
package com.zalnelix.ui.chat

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage

internal suspend fun runCapture(
    onShare: (Bitmap) -> Unit,
    captureLayer: GraphicsLayer,
) {
    runCatching {
        captureLayer.toImageBitmap().asAndroidBitmap()
    }.onSuccess { bitmap ->
        onShare(bitmap)
    }.onFailure {
        sendGroupMessage(ToastOps("图片生成失败，请稍后重试"))
    }
}
