/*
 * Serializable request holding a community id, a lastTime value and a page size that defaults to
 * 20.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.dto.req.CommunityMembersDto")
data class CommunityMembersDto(
    var communityId: Long = 0,
    var lastTime: Long = 0,
    var pageSize: Int = 20,
)
