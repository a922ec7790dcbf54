/*
 * Serializable request pairing a TagsDto and blogId with paging that defaults to page 0 and size
 * 20.
 */
package app.dto.request

import app.dto.TagsDto
import kotlinx.serialization.Serializable

@Serializable
data class FindSearchTagDto(
    var pageSize: Int = 20,
    var pageNo: Int = 0,
    var tag: TagsDto,
    var blogId: Long
)
