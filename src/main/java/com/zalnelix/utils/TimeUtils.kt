package com.zalnelix.utils

/** The clock the app reads for message times. */
object TimeUtils {
    fun now(): Long = System.currentTimeMillis()
}
