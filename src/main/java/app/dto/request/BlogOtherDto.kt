/*
 * This is the body that BlogApi.blogOther posts, and since neither id has a default, both are
 * always encoded.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class BlogOtherDto(
    var blogId: Long,
    var albumId: Long
)
