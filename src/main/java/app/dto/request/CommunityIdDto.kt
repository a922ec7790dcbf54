/*
 * Serializable request body carrying a single community id, which defaults to zero when omitted.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class CommunityIdDto(
    var communityId: Long = 0L,
)
