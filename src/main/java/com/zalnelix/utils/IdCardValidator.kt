/*
 * Checks whether an 18-character ID number belongs to someone who is at least 18 years old on the
 * given day.
 */
package com.zalnelix.utils

import java.time.LocalDate
import java.time.format.DateTimeFormatter

class IdCardValidator {
    fun isAdult(id18: String, today: LocalDate = LocalDate.now()): Boolean {
        val id = id18.trim()
        if (id.length != 18) return false
        if (!id.take(17).all { it.isDigit() }) return false
        if (!(id[17].isDigit() || id[17] == 'X' || id[17] == 'x')) return false
        // 提取年月日
        val bd = try {
            // Characters 7 to 14 hold the birth date, and an impossible date fails parsing and
            // returns false.
            LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE) // yyyyMMdd
        } catch (e: Exception) { return false }

        // 18周岁的当天即算成年
        return !today.isBefore(bd.plusYears(18))
    }
}
