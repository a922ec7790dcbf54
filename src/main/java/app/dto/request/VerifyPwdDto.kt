/*
 * Serializable request carrying a password to verify; pwd has no default, so decoding requires it.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("com.zalnelix.repository.dto.req.VerifyPwdDto")
@Serializable
data class VerifyPwdDto(
    /** 密码 */
    var pwd: String
)
