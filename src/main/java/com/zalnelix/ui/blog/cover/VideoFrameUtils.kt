/*
 * Reads video frames off the main thread and writes bitmaps into the app cache. extractFrame opens
 * a retriever on the given URI, takes the nearest sync frame at a millisecond time and returns
 * null on any failure. saveBitmap compresses a bitmap into cacheDir under the given name, also
 * returning null on failure.
 */
package com.zalnelix.ui.blog.cover

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object VideoFrameUtils {

    // 挂起函数：后台提取帧
    suspend fun extractFrame(
        context: Context,
        uri: Uri,
        timeMs: Long
    ): Bitmap? = withContext(Dispatchers.IO) {  // IO 线程池
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            // OPTION_CLOSEST_SYNC = 2：取最近的关键帧，速度快，适合预览
            // 毫秒转微秒
            val timeUs = timeMs * 1000L
            val bitmap = retriever.getFrameAtTime(
                timeUs,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC
            )
            bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // Runs on both success and failure, so the retriever's native resources are always
            // freed.
            retriever.release()
        }
    }

    // 保存 Bitmap 到缓存目录下的文件
    fun saveBitmap(
        context: Context,
        bitmap: Bitmap,
        fileName: String,
        format: Bitmap.CompressFormat,
        quality: Int
    ): File? {
        return try {
            // An existing file with the same name is overwritten.
            val file = File(context.cacheDir, fileName)
            FileOutputStream(file).use { out ->
                bitmap.compress(format, quality, out)
                out.flush()
            }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
