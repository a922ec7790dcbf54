package app.dto.request

import kotlinx.serialization.Serializable

/**
 * 用于表示奖赏类型的请求 DTO。
 *
 * ## 使用示例
 * ```kotlin
 * val reward = RewordType(kind = 2)
 * ```
 *
 * @property kind 奖赏类型标识符。
 */
@Serializable
data class RewordType(
    val kind: Int,
)
