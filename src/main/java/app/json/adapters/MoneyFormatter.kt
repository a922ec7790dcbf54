package app.json.adapters

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

object MoneyFormatter {
    /**
     * @param fiat 当前的分的数量
     * @param scale 保留的小数位数
     * @param subIfInt 满足小数部分需要非0, 不足的数字启用 '0' 还是 '#'
     */
    fun formatFixed(fiat: Long, scale: Int = 2, subIfInt: Boolean = true): String {
        // Example: fiat 12399 at scale 1 gives 123.9; DOWN truncates toward zero, so -150 at scale
        // 1 gives -1.5.
        val chain = java.math.BigDecimal(fiat)
        val hundred = java.math.BigDecimal(100)
        // 丢弃多余的小数部分，保证小数点后面只有 scale 位
        val amount = chain.divide(hundred, scale, RoundingMode.DOWN)
        var subChar = "0"
        if (!subIfInt) subChar = "#"
        val signStr = subChar.repeat(scale)
        // With subIfInt false, 100 formats as "1" instead of "1.00"; the decimal separator follows
        // the default locale.
        return DecimalFormat("0." + signStr).format(amount)
    }
}
