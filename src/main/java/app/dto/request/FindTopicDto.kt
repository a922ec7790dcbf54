/*
 * Serializable paging request whose page number and page size default to zero when omitted.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class FindTopicDto(
    var pageNo: Int = 0,
    var pageSize: Int = 0,
)
