/*
 * Serializable request with mutable fields: a blog id, integer labels and a single ops byte.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class BlogAgreeDto(
    var blogId: Long,
    var labels: List<Int>,
    var ops: Byte
)
