/*
 * Serializable, mutable paging request that carries a page number, a page size and a search word.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class BlogTagFindDto(
    var pageNo: Int,
    var pageSize: Int,
    var searchWord: String,
)
