/*
 * Serializable request for a community's blogs; when omitted, lastTime defaults to 0 and pageSize
 * to 20.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class CommunityBlogsDto(
    var communityId: Long = 0,
    var lastTime: Long = 0,
    var pageSize: Int = 20
)
