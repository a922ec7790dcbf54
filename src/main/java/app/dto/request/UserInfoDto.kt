/*
 * Serializable request holding a userId; since it has no default, decoding fails when it is
 * missing.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("com.zalnelix.repository.dto.req.UserInfoDto")
@Serializable
data class UserInfoDto(
    var userId: Long
)
