package com.zalnelix.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FormatUtils {
    /** A time in epoch millis as "MM-dd HH:mm"; 0 or less gives "". */
    fun format(millis: Long): String =
        if (millis <= 0L) "" else SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(millis))
}
