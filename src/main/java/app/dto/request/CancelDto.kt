package app.dto.request

import kotlinx.serialization.Serializable

/**
 * 用于注销操作的请求 DTO，包含验证码。
 *
 * ## 使用示例
 * ```kotlin
 * val request = CancelDto(captcha = "7890")
 * ```
 *
 * @property captcha 验证码字符串。
 */
@Serializable
data class CancelDto(
    val captcha: String
)
