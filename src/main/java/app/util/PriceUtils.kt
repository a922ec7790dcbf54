/*
 * Picks display prices from DTOs, preferring the yuan strings and falling back to cent amounts
 * formatted with a yen sign. formatPrice returns text without the yen sign, while the pick
 * functions return yen-prefixed text or the formatted fallback. formatCount abbreviates large
 * counts.
 */
package app.util

import account.BillItem
import android.icu.text.DecimalFormat
import app.dto.resp.BalanceDto
import app.dto.resp.OutRewardDto

fun BalanceDto.formatPrice(): String =
    priceYuan.ifBlank { price.formatCents().removePrefix("¥") }

/**
 * If the text is not numeric, divides the cents by 100 directly.
 */
fun BalanceDto.parsePrice(): Double = formatPrice().toDoubleOrNull() ?: price / 100.0

fun BalanceDto.pickSalePrice(): String =
    freezePriceYuan.withYenPrefix().ifBlank { freezePrice.formatCents() }

fun BalanceDto.pickOriginalPrice(): String =
    priceYuan.withYenPrefix().ifBlank { price.formatCents() }

fun OutRewardDto.pickItemPrice(): String =
    priceYuan.withYenPrefix().ifBlank { price.formatCents() }

fun BillItem.BillDto.pickOrderPrice(): String =
    priceYuan.withYenPrefix().ifBlank { price.formatCents() }

fun BalanceDto.pickFallbackPrice(): String =
    tipPriceYuan.withYenPrefix().ifBlank { tipPrice.formatCents() }


fun String.withYenPrefix(): String = when {
    isNullOrBlank() -> ""
    startsWith("¥") -> this
    else -> "¥$this"
}

/**
 * Example: 12345 gives "¥123.45" and 1200 gives "¥12", because trailing zeros are dropped.
 */
fun Long.formatCents(): String = DecimalFormat("¥0.##").format(this / 100.0)


fun Int.formatCount(decimals: Int): String {
    val safeDecimals = decimals.coerceIn(0, 2)
    // Builds "##" for 0 decimals, "#.#" for 1 and "#.##" for 2.
    val pattern = ("#" + (if (safeDecimals > 0) "." else ""))
        .padEnd(safeDecimals + 2, '#')
    val formatter = DecimalFormat(pattern)
    return when {
        // Thresholds are strict, so 10000 stays "10000". With 1 decimal, 12345 gives "1.2万"; with
        // 0 it gives "1" and no suffix.
        this > 1_000_000 -> if (decimals > 0) {
            "${formatter.format(this.toDouble() / 1_000_000)}m"
        } else {
            "${this / 1_000_000}"
        }

        this > 10_000 -> if (decimals > 0) {
            "${formatter.format(this.toDouble() / 10_000)}万"
        } else {
            "${this / 10_000}"
        }

        else -> this.toString()
    }
}
