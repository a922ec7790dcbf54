/*
 * Accepts 11 digits starting with 1 then 3–9, logging each non-empty check.
 */
package app.util

import logging.LogTag
import logging.Logger

class PhoneValidator {
    fun isValidPhone(phone: String): Boolean {
        if (phone.isEmpty()) return false
        Logger.log(LogTag.Login,"手机正则校验")
        val phoneRegex = """^1[3-9]\d{9}$""".toRegex()
        return phoneRegex.matches(phone)
    }
}
