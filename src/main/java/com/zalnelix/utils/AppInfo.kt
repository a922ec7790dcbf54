/*
 * Turns epoch-millisecond timestamps and second counts into display strings, and parses date
 * strings back into timestamps, all as members of the single AppInfo object. Most formatters
 * resolve the instant in the device's default time zone and build a fresh formatter on each call,
 * so nothing is shared between calls except startTime, which callers write through setStartTime.
 * formatRelativeTime is the one composite path: it measures the gap from now(), picks a Chinese
 * relative phrase by size, and past 30 days falls back to isSameYear with formatMonthDash or
 * formatSlashDate.
 */
package com.zalnelix.utils

import app.core.DateRange
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object  AppInfo{
    /** When the current page was entered (ms), as a page sets it on showing. */
    var startTime = 0L
        /**
         * The setter is private, so writes from outside go through setStartTime.
         */
        private set

    fun setStartTime(time: Long) { startTime = time }

    /**
     * 格式化时长 (例如 255秒 -> 04:15)
     * @param total 总秒数
     * @return 格式化的时长字符串
     */
    fun formatDuration(total: Long): String {
        // Negative totals get a fixed message instead of a time string.
        if (total < 0) return "无效的时间" // 处理负数输入

        // Example: 90061 seconds gives days 1, hours 1, minutes 1, seconds 1, joined as
        // "1:01:01:01"; days are not zero-padded.
        val days = total / 86400
        val hours = (total % 86400) / 3600
        val minutes = (total % 3600) / 60
        val seconds = total % 60

        val parts = mutableListOf<String>()
        if (days > 0) parts += "$days"
        // Hours appear once days or hours are nonzero, so 255 gives "04:15" while 3725 gives
        // "01:02:05".
        if (days > 0 || hours > 0) parts += if (hours < 10) "0$hours" else "$hours"

        // 按 分:秒 补齐
        parts += if (minutes < 10) "0$minutes" else "$minutes"
        parts += if (seconds < 10) "0$seconds" else "$seconds"

        return parts.joinToString(":")
    }

    /**
     * 时间戳转记忆时间
     */
    fun formatRelativeTime(timestamp: Long): String {
        val nowMs = now()
        // A timestamp in the future makes the difference negative, which falls into the first
        // branch and reads as "刚刚".
        val diffMs = nowMs - timestamp

        val seconds = diffMs / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = hours / 24

        // Each unit is floored from the one before, so 90 minutes reads "1小时前" and anything from
        // 24 up to 47 hours reads "昨天".
        return when {
            seconds < 60 -> "刚刚"
            minutes < 60 -> "${minutes}分钟前"
            hours < 24 -> "${hours}小时前"
            days == 1L -> "昨天"
            // From 30 days on, the date shows as MM-dd within the current calendar year and as
            // yyyy/MM/dd otherwise.
            days < 30 -> "${days}天前"
            else -> if (isSameYear(timestamp)) formatMonthDash(timestamp) else formatSlashDate(timestamp)
        }
    }

    fun formatDate(
        epochMs: Long,
        pattern: String = "yyyyMMdd",
        timeZone: TimeZone = TimeZone.getTimeZone(ZoneId.systemDefault())
    ): String {
        // A new SimpleDateFormat is built per call, so no instance is used from two threads; the
        // zone argument overrides the formatter's default zone.
        val sdf = SimpleDateFormat(pattern, Locale.getDefault()).apply {
            this.timeZone = timeZone
        }
        return sdf.format(Date(epochMs))
    }
    /**
     * 将时间戳转换成 yyyyMM 格式
     * @param timestamp 毫秒时间戳
     * @return 例如 "202510"
     */
    fun formatYearMonth(timestamp: Long): String {
        val formatter = DateTimeFormatter.ofPattern("yyyyMM")
        return Instant.ofEpochMilli(timestamp)
            .atZone(ZoneId.systemDefault())
            .toLocalDateTime()
            .format(formatter)
    }
    
    /**
     * 获取时间戳所在月的日期范围
     * @param timestamp 毫秒时间戳，不大于0时返回空字符串
     * @return DateRange对象，包含月份显示名称、开始日期和结束日期
     */
    fun getMonthRange(timestamp: Long): DateRange {
        // Non-positive timestamps yield a DateRange of three empty strings.
        return if (timestamp > 0) {
            val zoneId = ZoneId.systemDefault()
            val localDate = Instant.ofEpochMilli(timestamp).atZone(zoneId).toLocalDate()
            // The month label has no leading zero, e.g. a date in March gives "3月".
            val monthName = "${localDate.monthValue}月"
            val firstDay = localDate.withDayOfMonth(1)
            val lastDay = localDate.withDayOfMonth(localDate.lengthOfMonth())
            
            // 格式化日期为"M月d日"格式
            val formatter = DateTimeFormatter.ofPattern("M月d日")
            val startDateStr = firstDay.format(formatter)
            val endDateStr = localDate.format(formatter)
            
            DateRange(monthName, startDateStr, endDateStr)
        } else {
            DateRange("", "", "")
        }
    }
    
    /**
     * 将时间戳转换成 MM.dd 格式
     * @param timestamp 毫秒时间戳
     * @return 例如 "01.01"
     */
    fun formatMonthDay(timestamp: Long): String {
        val formatter = DateTimeFormatter.ofPattern("MM.dd")
        return Instant.ofEpochMilli(timestamp)
            .atZone(ZoneId.systemDefault())
            .toLocalDateTime()
            .format(formatter)
    }

/**
 * Current wall-clock time in epoch milliseconds; formatRelativeTime and secondsSince measure
 * against it.
 */
fun now() = System.currentTimeMillis()

// 返回年份（Int）
fun getYear(timestamp: Long): Int {
    // Calendar.getInstance uses the default zone and locale, so the year follows the device's
    // local calendar.
    val cal = Calendar.getInstance().apply { timeInMillis = timestamp }
    return cal.get(Calendar.YEAR)
}

// 判断是否同一年
fun isSameYear(ts: Long): Boolean {
    return getYear(ts) == getYear(System.currentTimeMillis())
}

/**
 * Compares calendar dates in the default zone, so any instant between local midnights counts,
 * whatever its time of day.
 */
fun isToday(ts: Long): Boolean {
    val today = LocalDate.now()
    val target = Instant.ofEpochMilli(ts).atZone(ZoneId.systemDefault()).toLocalDate()
    return target == today
}

fun isYesterday(ts: Long): Boolean {
    val yesterday = LocalDate.now().minusDays(1)
    val target = Instant.ofEpochMilli(ts).atZone(ZoneId.systemDefault()).toLocalDate()
    return target == yesterday
}

/**
 * Unlike the formatters, the default zone here is UTC, so a date-only string parses to midnight
 * UTC; unparseable input yields null rather than an exception.
 */
fun parseDate(
    dateStr: String,
    pattern: String = "yyyyMMdd",
    timeZone: TimeZone = TimeZone.getTimeZone("UTC")
): Long? {
    val sdf = SimpleDateFormat(pattern, Locale.getDefault()).apply {
        this.timeZone = timeZone
    }
    return try {
        sdf.parse(dateStr)?.time
    } catch (e: Exception) {
        null
    }
}

/**
 * 从当前时间到目标时间的秒数差（向下取整）
 * 返回 Int
 */
fun secondsSince(timestamp: Long): Int {
    val diffMs = now() - timestamp
    // floorDiv rounds toward negative infinity, so 1500 ms ago gives 1 and 1500 ms in the future
    // gives -2.
    val diffSec = Math.floorDiv(diffMs, 1000L)
    return diffSec.toInt()
}

/**
 * 将时间戳转换为日期（格式：dd，两位数，例如"05"）
 * @param timestamp 毫秒时间戳
 * @return 格式化的日期字符串（两位数）
 */
fun formatDayOfMonth(timestamp: Long): String {
    val formatter = DateTimeFormatter.ofPattern("dd")
    // withZone lets the formatter read the day from an Instant, which has no calendar fields of
    // its own.
    return formatter.withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(timestamp))
}


/**
 * 格式化时间为 HH:mm
 */
fun formatTime(ts: Long): String {
    return DateTimeFormatter.ofPattern("HH:mm")
        .withZone(ZoneId.systemDefault())
        .format(Instant.ofEpochMilli(ts))
}

fun formatMonth(ts: Long): String {
    return DateTimeFormatter.ofPattern("M月")
        .withZone(ZoneId.systemDefault())
        .format(Instant.ofEpochMilli(ts))
}
/**
 * 格式化日期为 MM-dd
 */
fun formatMonthDash(ts: Long): String {
    return DateTimeFormatter.ofPattern("MM-dd")
        .withZone(ZoneId.systemDefault())
        .format(Instant.ofEpochMilli(ts))
}
/**
 * 格式化日期为 yyyy
 */
fun formatYear(epochMillis: Long): String {
    return DateTimeFormatter.ofPattern("yyyy")
        .withZone(ZoneId.systemDefault())
        .format(Instant.ofEpochMilli(epochMillis))
}
/**
 * 格式化日期为 yyyy/MM/dd
 */
fun formatSlashDate(epochMillis: Long): String {
    return DateTimeFormatter.ofPattern("yyyy/MM/dd")
        .withZone(ZoneId.systemDefault())
        .format(Instant.ofEpochMilli(epochMillis))
}

/** 格式化日期为 yyyy/MM/dd HH:mm */
fun formatSlashDateTime(epochMillis: Long): String {
    return DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")
        .withZone(ZoneId.systemDefault())
        .format(Instant.ofEpochMilli(epochMillis))
}

/** 格式化日期为 yyyy-MM-dd HH:mm:ss */
fun formatDateTime(epochMillis: Long): String {
    return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        .withZone(ZoneId.systemDefault())
        .format(Instant.ofEpochMilli(epochMillis))
}
}
