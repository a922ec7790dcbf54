/*
 * Serializable request pairing a community id with a community number; missing fields decode as
 * zero and empty string.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class CommunityInfoDto(
    var communityId: Long = 0L,
    var communityNo: String = ""
)
