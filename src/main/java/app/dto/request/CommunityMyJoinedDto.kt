/*
 * Serializable paging request holding a cursor time, page number, page size and status, each with
 * a default.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class CommunityMyJoinedDto(
    private var lastTime: Long = 0L,
    var pageNo: Int = 0,
    private var pageSize: Int = 20,
    private var status: Int = 0,
)
