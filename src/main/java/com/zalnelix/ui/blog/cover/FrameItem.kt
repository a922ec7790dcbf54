/*
 * Pairs an extracted video frame bitmap with its millisecond timestamp and index.
 */
package com.zalnelix.ui.blog.cover

import android.graphics.Bitmap

data class FrameItem(
    private val index: Int,
    val timeMs: Long,
    val bitmap: Bitmap
)
