/*
 * Serializable paging request with read-only fields; when omitted, the defaults ask for page 0
 * with 50 items.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class FollowLatestVideosDto(
    val pageSize: Int = 50,
    val pageNo: Int = 0
)
