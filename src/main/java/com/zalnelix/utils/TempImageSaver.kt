/*
 * Writes a bitmap as a lossless PNG into cacheDir, named from the current millisecond time, and
 * returns a FileProvider URI for it.
 */
package com.zalnelix.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

/**
将给定的位图（bitmap）保存为缓存目录中的临时PNG文件，
文件名基于当前时间，
使用 FileProvider.getUriForFile 获取文件的 URI 并返回。
 */
object TempImageSaver {
    fun saveTempPng(context: Context, bitmap: Bitmap): Uri {
        // Files are never removed here, so each call leaves one more file in the cache.
        val file = File(context.cacheDir, "temp_crop_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        return FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
    }
}
