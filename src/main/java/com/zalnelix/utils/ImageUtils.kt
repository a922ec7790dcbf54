/*
 * Helpers for image work: cropping a picked image, then either uploading it as an avatar or cover
 * or returning it for sharing, plus smaller encode, download, render and scale utilities. The two
 * crop functions decode the URI, map the UI crop rectangle back to bitmap pixels and cut it out.
 * They save the result as a temporary PNG and report back by posting callbacks to Dispatchers.Main
 * through the scope from MainScopeHolder. The upload path also sends the temporary URI through
 * prepareAvatarUri, which falls back to the uncompressed URI when compression fails.
 */
package com.zalnelix.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ImageDecoder
import android.graphics.RectF
import android.net.Uri
import androidx.core.graphics.createBitmap
import androidx.core.graphics.scale
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.store.UserStore
import androidx.core.content.ContextCompat
import java.io.ByteArrayOutputStream
import java.net.URL
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogTag
import logging.Logger

/**
 * Delegates directly, so callers get the same fall-back-to-input behavior as compressAvatarUri.
 */
suspend fun prepareAvatarUri(context: Context, uri: Uri): Uri {
    // 这里直接复用现有压缩逻辑
    return compressAvatarUri(context, uri)
}

/**
 * 压缩头像URI
 */
suspend fun compressAvatarUri(context: Context, uri: Uri): Uri {
    return try {
        val result = ImageUploadUtils.prepareUploadBitmap(context, uri)
        Logger.info(LogTag.Profile, "个人裁剪图片压缩完成：${result.bytes} bytes, ${result.width}x${result.height}, quality:${result.quality}")
        // When compression yields no URI of its own, the original input is returned, so the caller
        // always gets a usable URI.
        result.uri ?: uri
    } catch (e: Throwable) {
        // Any Throwable is logged and the input URI is returned unchanged, so the upload continues
        // with the unprocessed image instead of failing here.
        Logger.error(LogTag.Profile, "个人裁剪图片预处理失败，交由公共上传入口重新处理：${e.message}", e)
        uri
    }
}


/**
 * 裁剪图片并上传（支持头像和普通图片）
 *
 * @param context 上下文
 * @param imageUrl 原图URI
 * @param imageSize  图片尺寸 [Int,Int]
 * @param cropRectUi 用户在 UI 上选的裁剪区域（左上角和右下角坐标）
 * @param isAvatar 是否是头像
 */
fun cropAndUploadImage(context: Context, imageUrl: String, imageSize: Long, cropRectUi: RectF?, isAvatar: Boolean, onSuccess: () -> Unit, onFail: () -> Unit) {
    // The function returns at once; the work runs on Dispatchers.IO, and outcomes arrive only
    // through onSuccess or onFail, which are always posted to Dispatchers.Main.
    val mainScope = MainScopeHolder.getMainScope()
    mainScope.launch(Dispatchers.IO) {
        Logger.debug(LogTag.Profile, "图片尺寸：${formatSize(imageSize)}，裁剪尺寸：$cropRectUi")
        try {
            val bmp = try {
                val uri = Uri.parse(imageUrl)
                val source = ImageDecoder.createSource(context.contentResolver, uri)
                // Asks the decoder for a mutable, software-allocated bitmap rather than its
                // default allocation.
                ImageDecoder.decodeBitmap(source) { decoder, _, _ ->
                    decoder.isMutableRequired = true
                    decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                }
            } catch (e: Throwable) {
                null
            } ?: run {
                MainScopeHolder.getMainScope().launch(Dispatchers.Main) { onFail() }
                return@launch
            }

            val bmpW = bmp.width
            val bmpH = bmp.height

            // 2) 取出 imageSize 高低 32 位
            val uiW = (imageSize shr 32).toInt()
            // The UI width sits in the high 32 bits and the height in the low 32 bits, e.g. a
            // 1080x1920 view is passed as (1080L shl 32) or 1920.
            val uiH = (imageSize and 0xFFFFFFFFL).toInt()
            // A zero or negative UI size would make the scale factors below meaningless, so the
            // crop is abandoned.
            if (uiW <= 0 || uiH <= 0) {
                MainScopeHolder.getMainScope().launch(Dispatchers.Main) { onFail() }
                return@launch
            }

            // 3) 把 UI 坐标映射回原图
            val cropRect = if (cropRectUi != null) {
                // Factors that convert UI coordinates to bitmap pixels, e.g. a 3000x4000 bitmap
                // shown at 750x1000 gives 4.0 on both axes, so a UI left of 100 maps to 400.
                val scaleX = bmpW / uiW.toFloat()
                val scaleY = bmpH / uiH.toFloat()
                val left0 = (cropRectUi.left * scaleX).roundToInt()
                val top0 = (cropRectUi.top * scaleY).roundToInt()
                val right0 = (cropRectUi.right * scaleX).roundToInt()
                val bottom0 = (cropRectUi.bottom * scaleY).roundToInt()
                // Left and top are kept inside the bitmap. Right and bottom are kept at least one
                // pixel past them and no farther than the edge, so the rectangle is never empty or
                // out of bounds when Bitmap.createBitmap reads it. For example, a right of 3100 on
                // a 3000-wide bitmap becomes 3000.
                val clampedLeft = left0.coerceIn(0, bmpW - 1)
                val clampedTop = top0.coerceIn(0, bmpH - 1)
                val clampedRight = right0.coerceIn(clampedLeft + 1, bmpW)
                val clampedBottom = bottom0.coerceIn(clampedTop + 1, bmpH)
                android.graphics.Rect(clampedLeft, clampedTop, clampedRight, clampedBottom)
            } else {
                // 如果没有传裁剪区域，就用正方形居中
                val side = min(bmpW, bmpH)
                // With no crop given, the largest centered square is taken, e.g. 3000x4000 gives
                // side 3000 and Rect(0, 500, 3000, 3500).
                val left0 = (bmpW - side) / 2
                val top0 = (bmpH - side) / 2
                android.graphics.Rect(left0, top0, left0 + side, top0 + side)
            }

            Logger.debug(LogTag.Profile, "uiSize=($uiW,$uiH) bmp=($bmpW,$bmpH) cropRect=$cropRect")

            // These are null when no crop rectangle was passed and are used only for the log line.
            val rectWidth = cropRectUi?.width()
            val rectHeight = cropRectUi?.height()
            Logger.debug(LogTag.Profile, "cropRectUi(w=$rectWidth, h=$rectHeight) uiSize=($uiW,$uiH)")


            // Copies the chosen pixel region into a new bitmap, which is then written out as a
            // temporary PNG for upload.
            val cropped = Bitmap.createBitmap(bmp, cropRect.left, cropRect.top, cropRect.width(), cropRect.height())
            val tempUri = TempImageSaver.saveTempPng(context, cropped)

            // Both avatar and cover uploads go through this compression step, not only avatars.
            val uploadUri = prepareAvatarUri(context, tempUri)
            if (isAvatar) {
                // The avatar upload gets separate success and failure callbacks, each hopping back
                // to the main dispatcher.
                UserStore.uploadAvatar(
                    uploadUri,
                    { _ ->
                        MainScopeHolder.getMainScope().launch(Dispatchers.Main) { onSuccess() }
                    },
                    {
                        MainScopeHolder.getMainScope().launch(Dispatchers.Main) { onFail() }
                    }
                )
            } else {
                // uploadCover gets a single lambda that posts onSuccess; for this branch, onFail
                // is reached only through the decode, size and exception paths in this function.
                UserStore.uploadCover(uploadUri) {
                    MainScopeHolder.getMainScope().launch(Dispatchers.Main) { onSuccess() }
                }
            }
        } catch (e: Exception) {
            // Any Exception from cropping, saving or starting the upload is printed and reported
            // as onFail on the main dispatcher.
            e.printStackTrace()
            MainScopeHolder.getMainScope().launch(Dispatchers.Main) { onFail() }
        }
    }

}

/**
 * Runs the same decode, mapping and crop steps as cropAndUploadImage, but skips compression and
 * upload and hands the temporary PNG URI to onSuccess.
 */
fun cropAndShareImage(context: Context, imageUrl: String, imageSize: Long, cropRectUi: RectF?, onSuccess: (Uri) -> Unit, onFail: () -> Unit) {
    val mainScope = MainScopeHolder.getMainScope()
    mainScope.launch(Dispatchers.IO) {
        Logger.debug(LogTag.Profile, "图片尺寸：${formatSize(imageSize)}，裁剪尺寸：$cropRectUi")
        try {
            val bmp = try {
                val uri = Uri.parse(imageUrl)
                val source = ImageDecoder.createSource(context.contentResolver, uri)
                ImageDecoder.decodeBitmap(source) { decoder, _, _ ->
                    decoder.isMutableRequired = true
                    decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                }
            } catch (e: Throwable) {
                null
            } ?: run {
                MainScopeHolder.getMainScope().launch(Dispatchers.Main) { onFail() }
                return@launch
            }

            val bmpW = bmp.width
            val bmpH = bmp.height

            // 2) 取出 imageSize 高低 32 位
            val uiW = (imageSize shr 32).toInt()
            val uiH = (imageSize and 0xFFFFFFFFL).toInt()
            if (uiW <= 0 || uiH <= 0) {
                MainScopeHolder.getMainScope().launch(Dispatchers.Main) { onFail() }
                return@launch
            }

            // 3) 把 UI 坐标映射回原图
            val cropRect = if (cropRectUi != null) {
                val scaleX = bmpW / uiW.toFloat()
                val scaleY = bmpH / uiH.toFloat()
                val left0 = (cropRectUi.left * scaleX).roundToInt()
                val top0 = (cropRectUi.top * scaleY).roundToInt()
                val right0 = (cropRectUi.right * scaleX).roundToInt()
                val bottom0 = (cropRectUi.bottom * scaleY).roundToInt()
                val clampedLeft = left0.coerceIn(0, bmpW - 1)
                val clampedTop = top0.coerceIn(0, bmpH - 1)
                val clampedRight = right0.coerceIn(clampedLeft + 1, bmpW)
                val clampedBottom = bottom0.coerceIn(clampedTop + 1, bmpH)
                android.graphics.Rect(clampedLeft, clampedTop, clampedRight, clampedBottom)
            } else {
                // 如果没有传裁剪区域，就用正方形居中
                val side = min(bmpW, bmpH)
                val left0 = (bmpW - side) / 2
                val top0 = (bmpH - side) / 2
                android.graphics.Rect(left0, top0, left0 + side, top0 + side)
            }

            val cropped = Bitmap.createBitmap(bmp, cropRect.left, cropRect.top, cropRect.width(), cropRect.height())
            val tempUri = TempImageSaver.saveTempPng(context, cropped)

            // The saved file's URI is delivered on the main dispatcher.
            MainScopeHolder.getMainScope().launch(Dispatchers.Main) { onSuccess(tempUri) }
        } catch (e: Exception) {
            e.printStackTrace()
            MainScopeHolder.getMainScope().launch(Dispatchers.Main) { onFail() }
        }
    }

}

/**
 * 将资源图片编码为PNG格式的字节数组
 *
 * @param context 上下文
 * @param resId   资源ID
 * @return 编码后的PNG字节数组
 */
fun encodeResourceToPng(context: Context, resId: Int): ByteArray {
    val bitmap = BitmapFactory.decodeResource(context.resources, resId)
    val outputStream = ByteArrayOutputStream()
    // PNG is lossless, so the quality value of 100 has no effect on the output.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
    return outputStream.toByteArray()
}

/**
 * 下载图片并将其编码为JPEG格式的字节数组
 *
 * @param url  图片的URL
 * @param maxSize 最大文件大小（默认是32KB）
 * @return 编码后的JPEG字节数组，如果失败则返回null
 */
suspend fun downloadJpegBytes(url: String, maxSize: Int = 32 * 1024): ByteArray? {
    return withContext(Dispatchers.IO) {
        try {
            val inputStream = URL(url).openStream()
            val bitmap = BitmapFactory.decodeStream(inputStream)
            // The stream is closed right after decoding, and not closed when decoding throws
            // first.
            inputStream.close()

            // A failed decode makes bitmap null, and the resulting exception is caught below,
            // making the result null. Otherwise the image is only shrunk, to fit within 150x150.
            val scaledBitmap = scaleBitmapToFit(bitmap!!, 150, 150) // 假设限制为150x150
            val outputStream = ByteArrayOutputStream()
            var quality = 100

            // Quality starts at 100 and drops by 5 per pass until the bytes fit maxSize. The last
            // possible pass uses quality 5; after it quality becomes 0 and the loop stops, so the
            // result can still exceed maxSize.
            do {
                // Resetting makes each pass replace the previous attempt's bytes instead of
                // appending to them.
                outputStream.reset()
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                quality -= 5
            } while (outputStream.size() > maxSize && quality > 0)

            outputStream.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

/**
 * 将Drawable资源转换为Bitmap
 *
 * @param context     上下文
 * @param drawableRes Drawable资源ID
 * @param width       目标宽度
 * @param height      目标高度
 * @return 转换后的Bitmap
 */
fun drawableToBitmap(context: Context, drawableRes: Int, width: Int, height: Int): Bitmap {
    // A resource that cannot be resolved throws IllegalArgumentException instead of returning a
    // blank bitmap.
    val drawable = ContextCompat.getDrawable(context, drawableRes)
        ?: throw IllegalArgumentException("Drawable not found")
    val bitmap = createBitmap(width, height)
    val canvas = Canvas(bitmap)
    // The drawable is stretched to the whole target size, whatever its own aspect ratio.
    drawable.setBounds(0, 0, width, height)
    drawable.draw(canvas)
    return bitmap
}

/**
 * 缩放Bitmap以适应最大宽度和高度，保持纵横比
 *
 * @param bitmap    原始Bitmap
 * @param maxWidth  最大宽度
 * @param maxHeight 最大高度
 * @return 缩放后的Bitmap
 */
fun scaleBitmapToFit(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
    val widthRatio = maxWidth.toFloat() / bitmap.width
    val heightRatio = maxHeight.toFloat() / bitmap.height
    // The smaller ratio keeps the aspect ratio, e.g. 600x300 into 150x150 gives ratios 0.25 and
    // 0.5, so 0.25 is used and the result is 150x75.
    val scaleFactor = minOf(widthRatio, heightRatio)

    // Images that already fit are returned as the same instance and never enlarged; new sizes are
    // truncated by toInt.
    return if (scaleFactor < 1.0f) {
        val newWidth = (bitmap.width * scaleFactor).toInt()
        val newHeight = (bitmap.height * scaleFactor).toInt()
        bitmap.scale(newWidth, newHeight)
    } else {
        bitmap
    }
}
