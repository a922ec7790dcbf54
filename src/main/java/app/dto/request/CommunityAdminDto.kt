/*
 * Serializable request body pairing a community id with a user id; both default to 0 when omitted.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class CommunityAdminDto(
    var communityId: Long = 0,
    var userId: Long = 0
)
