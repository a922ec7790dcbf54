/*
 * Serializable request body carrying a mutable list of DeepSeekMsg entries under a fixed serial
 * name.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.dto.req.Date")
data class Date(
    var messages: List<DeepSeekMsg>
)
