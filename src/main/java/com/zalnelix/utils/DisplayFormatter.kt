/*
 * Turns counts, epoch-millisecond timestamps and durations into short display strings in the
 * system time zone.
 */
package com.zalnelix.utils

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

object DisplayFormatter {

    fun formatCount(count: Int): String{
        return when {
            count < 10000 -> count.toString()
            // Counts from 10000 are shown in units of 10000 with one decimal and trailing zeros
            // dropped, so 12345 gives 1.2万 and 20000 gives 2万.
            count < 100000000 -> "${String.format("%.1f", (count / 10000.0)).trimEnd('0').trimEnd('.')}万"
            else -> "99999万+"
        }
    }
    /**
     * Follows the same rules as formatCount, with a w suffix instead of 万.
     */
    fun formatCountWan(count: Int): String {
        return when {
            count < 10000 -> count.toString()
            count < 100000000 -> "${String.format("%.1f", (count / 10000.0)).trimEnd('0').trimEnd('.')}w"
            else -> "99999w+"
        }
    }
    fun toLocalDateTime(millis: Long): LocalDateTime =
        LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault())

    /**
     * Sorts the age of time against AppInfo.now() into buckets. Under a minute is shown as 刚刚 and
     * under an hour as whole minutes. Under a day it is a clock time, prefixed with 昨天 if the
     * local date is yesterday. Anything older shows month and day, adding the year only when it
     * differs from the current one.
     */
    fun formatRelativeTime(time: Long): String {
        val now = AppInfo.now()
        val diffMillis = now - time
        return when {
            diffMillis < 60 * 1000 -> "刚刚"
            diffMillis < 60 * 60 * 1000 -> "${diffMillis / 1000 / 60}分钟前"
            diffMillis < 24 * 60 * 60 * 1000 -> {
                val date = toLocalDateTime(time)
                val today = LocalDate.now()
                val yestday = today.minusDays(1)
                return if (date.toLocalDate() == yestday) {
                    date.format(DateTimeFormatter.ofPattern("昨天 HH:mm"))
                } else {
                    date.format(DateTimeFormatter.ofPattern(" HH:mm"))
                }
            }

            else -> {
                val date = toLocalDateTime(time)
                val year = date.year
                val thisYear = LocalDate.now().year
                return date.format(DateTimeFormatter.ofPattern(if (year == thisYear) "MM-dd HH:mm" else "yyyy-MM-dd HH:mm"))
            }
        }
    }
    /**
     * Truncates to whole seconds, so 3725000 ms gives 01:02:05, while anything under an hour drops
     * the hour field and 65000 gives 01:05.
     */
    fun formatDuration(ms: Long): String {
        val totalSeconds = ms / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.US ,"%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US ,"%02d:%02d", minutes, seconds)
        }
    }
}
