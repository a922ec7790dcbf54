/*
 * Serializable request pairing an integer key with a blog id; decoding fails if either field is
 * missing.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class BlogOpsAddCollectDto(
    var key: Int,
    var blogId: Long
)
