/*
 * Supplies a lenient shared Json instance, fallbacks that turn non-object elements into empty
 * JsonObjects, and a CommunityDto extension formatting joinAmount from cents as yuan, e.g. "12345"
 * to "123.45", truncating rather than rounding.
 */
package app.dto.resp

import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

val communityJson = Json { configureJson() }

fun JsonBuilder.configureJson() {
    ignoreUnknownKeys = true
    isLenient = true
    // Nulls or unknown enum values for non-nullable fields with defaults decode as those defaults.
    coerceInputValues = true
    explicitNulls = true
}

fun JsonElement.jsonObjectOrEmpty() = asJsonObjectOrEmpty()
/**
 * Arrays, primitives and JsonNull yield a new empty JsonObject instead of throwing.
 */
fun JsonElement.asJsonObjectOrEmpty(): JsonObject = this as? JsonObject ?: JsonObject(emptyMap())

/**
 * 金额（单位：分），返回可直接展示的字符串（单位：元，保留2位小数）。
 */
fun CommunityDto.getDecimalStringOrDefault(defaultValue: String = ""): String {
    // 如果已经有格式化后的金额字符串，直接返回
    if (joinAmountYuan.isNotBlank()) return joinAmountYuan

    // 如果原始金额无法解析为数字，返回默认值
    val amountCent = joinAmount.toLongOrNull() ?: return defaultValue

    // 将金额转换为元为单位
    val amountYuan = BigDecimal(amountCent).movePointLeft(2)

    // 保留两位小数，多余位数向下截断
    return amountYuan.setScale(2, RoundingMode.DOWN).toPlainString()
}
