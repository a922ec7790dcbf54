/*
 * Decodes a local preview image from its URI and returns its display size, scaled down to fit a
 * maximum pixel width.
 */
package com.zalnelix.ui.base

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import androidx.compose.ui.unit.IntSize
import com.zalnelix.router.PicturePreviewParam
import kotlinx.coroutines.CoroutineScope

class LoadImageSize(
    private val context: Context,
    private val item: PicturePreviewParam,
    private val maxWidthPx: Int
) {
    suspend operator fun CoroutineScope.invoke(): IntSize? {
        val source = android.graphics.ImageDecoder.createSource(
            context.contentResolver, Uri.parse(item.imageUri)
        )
        // A decoding failure and a drawable that is not a bitmap both lead to a null result.
        val drawable = runCatching {
            android.graphics.ImageDecoder.decodeDrawable(source) as? BitmapDrawable
        }.getOrNull()

        val bitmap = drawable?.bitmap ?: return null
        val originalW = bitmap.width
        val originalH = bitmap.height
        // Keeps the aspect ratio: a 2000x1000 image with max width 1000 gives ratio 0.5 and size
        // 1000x500, while narrower images keep their own size.
        return if (originalW > maxWidthPx) {
            val ratio = maxWidthPx.toFloat() / originalW
            IntSize(maxWidthPx, (originalH * ratio).toInt())
        } else {
            IntSize(originalW, originalH)
        }
    }
}
