/*
 * Serializable request carrying only a blog id.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps the wire identity if the class moves packages.
 */
@Serializable
@SerialName("com.zalnelix.repository.dto.req.GetAtUserDto")
data class GetAtUserDto(
    var blogId: Long
)
