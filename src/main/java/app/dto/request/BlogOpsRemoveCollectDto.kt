/*
 * Serializable request body with one mutable blogId, the same shape as BlogOpsNotInterestedDto.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class BlogOpsRemoveCollectDto(
    var blogId: Long
)
