/*
 * Serializable request body carrying one blog id, kept as a reassignable var.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.dto.req.AtOutUserDto")
data class AtOutUserDto(
    var blogId: Long
)
