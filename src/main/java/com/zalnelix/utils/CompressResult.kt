/*
 * Holds the outcome of an image compression; mimeType follows from format (PNG, otherwise JPEG)
 * and requiresServerProcessing from bytes via ImageUploadPolicy.
 */
package com.zalnelix.utils

import android.graphics.Bitmap.CompressFormat
import android.net.Uri

data class CompressResult(
    val uri: Uri,
    val bytes: Long,
    val width: Int,
    val height: Int,
    val format: CompressFormat,
    val quality: Int,
    val mimeType: String = if (format == CompressFormat.PNG) "image/png" else "image/jpeg",
    val requiresServerProcessing: Boolean = ImageUploadPolicy.needsServerProcessing(bytes)
)
