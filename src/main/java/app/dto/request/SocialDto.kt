/*
 * Serializable request pairing an integer ops value with a user id.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields are mutable vars.
 */
@Serializable
@SerialName("com.zalnelix.repository.dto.req.SocialDto")
data class SocialDto(
    var ops: Int,
    var userId: Long
)
