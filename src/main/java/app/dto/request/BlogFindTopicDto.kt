/*
 * Serializable request holding a topic id and paging values, each decoding as 0 when absent.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class BlogFindTopicDto(
    var topicId: Long = 0,
    var pageNo: Int = 0,
    var pageSize: Int = 0,
)
