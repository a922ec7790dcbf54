/*
 * Serializable request pairing a phone number with four captcha result strings, all of them
 * required.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All fields are immutable and non-null.
 */
@Serializable
@SerialName("com.zalnelix.repository.dto.req.SmsCaptchaDto")
data class SmsCaptchaDto(
    val phone: String,  // 手机号
    val lotNumber: String,
    val captchaOutput: String,
    val passToken: String,
    val genTime: String
)
