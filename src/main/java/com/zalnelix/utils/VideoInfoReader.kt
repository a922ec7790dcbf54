/*
 * Reads a video's width, height and duration, either directly from a content URI through
 * MediaMetadataRetriever or by resolving a file path and passing it to VideoUtils.probeMetadata.
 */
package com.zalnelix.utils

import android.media.MediaMetadataRetriever
import android.net.Uri
import com.zalnelix.AppHelper

object VideoInfoReader {
    const val VIDEO_MIME_TYPE = "mimeType"
    const val VIDEO_DURATION = "duration"
    const val VIDEO_WIDTH = "width"
    const val VIDEO_HEIGHT = "height"


    fun convertVideoUri(uri: Uri): Uri {
        return VideoUtils.getVideoCover(uri)
    }

    /**
     * When no usable path resolves, all values come back as zero.
     */
    fun readVideoInfoFromPath(uri: Uri): VideoParams {
        val realPath = MediaFileHelper.getRealPath(uri)
        return if (realPath.isNullOrEmpty()) {
            return VideoParams(0,0,0)
        } else {
            VideoUtils.probeMetadata(realPath)
        }
    }
    // 从视频uri中获取信息
    fun readVideoInfo(uri: Uri): VideoParams {
        // The retriever is released by use when the block returns; any metadata key that is absent
        // becomes 0.
        MediaMetadataRetriever().use { retriever ->
            retriever.setDataSource(AppHelper.ctx, uri)
            val videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
            val videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
            // Duration is the retriever's millisecond value, parsed as Int.
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: 0

            return VideoParams(videoWidth, videoHeight, duration)
        }
    }
}
