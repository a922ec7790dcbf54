/*
 * Serializable request with a topic id, page size and time value; any field missing from the input
 * decodes as zero.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class BlogFindTopicNewDto(
    var topicId: Long = 0,
    var pageSize: Int = 0,
    var lastTime: Long = 0
)
