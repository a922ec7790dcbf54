/*
 * Serializable paging request where a missing pageSize decodes as 10 and a missing pageNo as 0.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class FindFriendListDto(
    var pageSize: Int = 10,
    var pageNo: Int = 0,
)
