/*
 * Serializable request holding a page size and a last time, which defaults to 0 when omitted.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.dto.req.FindCollectOpusDto")
data class FindCollectOpusDto(
    var pageSize:Int,
    var lastTime:Long = 0
)
