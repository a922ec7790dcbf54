/*
 * Formats byte counts for display and sums file sizes across a directory tree.
 */
package com.zalnelix.utils

import java.io.File
import kotlin.math.log10
import kotlin.math.pow

const val VideoMineType = "video/mp4"
const val ImageMineType = "image/jpeg"
fun formatSize(bytes: Long): String {
    if (bytes <= 0) return "0 B"
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    // Picks the power-of-1024 unit from the logarithm, so 1536 bytes gives group 1 and prints as
    // 1.50 KB.
    val digitGroups = (log10(bytes.toDouble()) / log10(1024.0)).toInt()
    val size = bytes / 1024.0.pow(digitGroups)
    return String.format("%.2f %s", size, units[digitGroups])
}

fun directorySize(file: File): Long {
    return if (file.isDirectory) {
        // Recurses into subdirectories, and a listing that returns null counts as 0.
        file.listFiles()?.sumOf { directorySize(it) } ?: 0
    } else {
        file.length()
    }
}
