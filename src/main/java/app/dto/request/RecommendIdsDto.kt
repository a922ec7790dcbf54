/*
 * Serializable paging request with a page number and page size, both required when decoded.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class RecommendIdsDto(
    var pageNo: Int,
    var pageSize: Int
)
