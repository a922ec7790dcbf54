/*
 * Serializable request body carrying a single mutable blogId, encoded and decoded through
 * kotlinx.serialization.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class BlogOpsNotInterestedDto(
    var blogId: Long
)
