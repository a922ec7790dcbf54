/*
 * Serializable request with an id and a num; neither has a default, so decoding needs both.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class ShareBlogDto(
    var id: Long,
    var num: Int
)
