/*
 * Reads a media file's playback duration, in milliseconds, from its metadata via
 * MediaMetadataRetriever.
 */
package com.zalnelix.utils

import android.media.MediaMetadataRetriever

private val regex = Regex("d_(\\d+)")

fun readDuration(filePath: String): Int {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(filePath)
        val duration =
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        // A missing key gives 0, as does any thrown exception; release runs either way.
        duration?.toInt() ?: 0
    } catch (e: Exception) {
        e.printStackTrace()
        0 // 返回 0 表示解析失败
    } finally {
        retriever.release() // 释放资源
    }
}
