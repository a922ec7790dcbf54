/*
 * Validates and converts community join amounts given in yuan. sanitizeAmount cleans raw input,
 * isValidAmount and exceedsJoinLimit compare it with the 5000-yuan cap, toCents converts it for
 * storage, and isCreateFormValid uses these checks to decide whether the create form may be
 * submitted.
 */
package app.community

import java.math.BigDecimal
import java.math.RoundingMode

internal const val COMMUNITY_PAGE_SIZE = 20

internal const val COMMUNITY_MAX_JOIN_AMOUNT_YUAN = 5000

/** 只保留数字和第一个小数点，小数最多两位；以小数点开头时补 0。 */
internal fun sanitizeAmount(input: String): String {
    val sb = StringBuilder()
    var hasDot = false
    var decimals = 0
    for (c in input) {
        when {
            c.isDigit() && !hasDot -> sb.append(c)
            // A digit after the dot is kept only while fewer than two decimals exist, so "a.5x67"
            // becomes "0.56".
            c.isDigit() && decimals < 2 -> {
                sb.append(c)
                decimals++
            }
            c == '.' && !hasDot -> {
                if (sb.isEmpty()) sb.append('0')
                sb.append('.')
                hasDot = true
            }
        }
    }
    return sb.toString()
}

internal fun isValidAmount(input: String): Boolean {
    if (!input.matches(Regex("^\\d+(\\.\\d{1,2})?$"))) return false
    // The regex already ensures the string parses; a zero fallback would fail the positive check.
    val v = input.toBigDecimalOrNull() ?: BigDecimal.ZERO
    return v > BigDecimal.ZERO && v <= BigDecimal.valueOf(COMMUNITY_MAX_JOIN_AMOUNT_YUAN.toLong())
}

internal fun exceedsJoinLimit(input: String): Boolean {
    val v = input.toBigDecimalOrNull() ?: BigDecimal.ZERO
    return v > BigDecimal.valueOf(COMMUNITY_MAX_JOIN_AMOUNT_YUAN.toLong())
}

internal fun toCents(yuan: String): Long {
    val v = yuan.toBigDecimalOrNull() ?: BigDecimal.ZERO
    // Extra decimals are truncated, not rounded: "12.345" gives 1234 cents.
    return v.movePointRight(2).setScale(0, RoundingMode.DOWN).toLong()
}

internal fun isCreateFormValid(s: CommunityCreateUiState): Boolean {
    if (s.name.isBlank() || s.summary.isBlank() || s.normsText.isBlank()) return false
    if (s.joinPayEnabled && !isValidAmount(s.joinAmount)) return false
    if (s.isSubmitting) return false
    return true
}
