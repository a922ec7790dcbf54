/*
 * Serializable request with a blog id plus page number and page size, all three required when
 * decoded.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class RecommendSearchDetailDto(
    var blogId: Long,
    var pageNo: Int,
    var pageSize: Int,
)
