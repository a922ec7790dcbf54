package com.zalnelix.utils

/** The clock the app reads for message times. */
object TimeUtils {
    fun now(): Long = System.currentTimeMillis()

    fun currentTime(): Long = now()

    /** Month and day, as the group creation header shows them. */
    fun formatDate(epochMs: Long): String = AppInfo.formatDate(epochMs, "MM.dd")

    fun formatDateTime(epochMs: Long): String = AppInfo.formatDateTime(epochMs)
}
