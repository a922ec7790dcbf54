package com.zalnelix.utils

/** Dates as the profile editor shows them. */
object DateUtils {
    fun formatDate(epochMs: Long): String = AppInfo.formatDate(epochMs, "yyyy-MM-dd")

    fun now(): Long = TimeUtils.now()
}
