/*
 * Rules for image uploads: the size limit, which files count as images and how far to scale one
 * down.
 */
package com.zalnelix.utils

object ImageUploadPolicy {
    /**
     * 20 MiB, i.e. 20,971,520 bytes; a file of exactly this size is not over the limit.
     */
    const val MAX_UPLOAD_BYTES = 20L * 1024 * 1024

    enum class OutputFormat(val extension: String, val mimeType: String) {
        JPEG(".jpg", "image/jpeg")
    }

    private val supportedExtensions = setOf("jpg", "jpeg", "png", "webp", "heic", "heif", "gif", "bmp")

    fun exceedsMaxUploadBytes(bytes: Long): Boolean = bytes > MAX_UPLOAD_BYTES

    fun needsServerProcessing(bytes: Long): Boolean = exceedsMaxUploadBytes(bytes)

    fun isSupportedImage(mimeType: String?, displayName: String?): Boolean {
        if (mimeType != null && mimeType.startsWith("image/")) return true
        // Without an image/ MIME type the extension decides, e.g. "Photo.HEIC" passes; a name with
        // no dot gives "" and fails.
        val ext = displayName?.substringAfterLast('.', "")?.lowercase() ?: return false
        return ext in supportedExtensions
    }

    /** Scales (width, height) down so the long edge is at most maxLongEdge, keeping the ratio. */
    fun calculateTargetSize(width: Int, height: Int, maxLongEdge: Int): ImageSize {
        val longEdge = maxOf(width, height)
        if (longEdge <= maxLongEdge || longEdge <= 0) return ImageSize(width, height)
        val scale = maxLongEdge.toDouble() / longEdge
        // E.g. 4000x3000 with maxLongEdge 2000 scales by 0.5 to 2000x1500; each side stays at
        // least 1.
        return ImageSize((width * scale).toInt().coerceAtLeast(1), (height * scale).toInt().coerceAtLeast(1))
    }
}
