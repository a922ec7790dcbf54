/*
 * Serializable request carrying one required string, written under the name "key".
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.dto.req.UpdateProfileDto")
data class UpdateProfileDto(
    @SerialName("key") var key: String,
)
