/*
 * Serializable response carrying a local face and an image string.
 */
package app.dto.resp

import kotlinx.serialization.Serializable

@Serializable
data class CommentRes(
    var localFace: String = "",
    var image: String = ""
)
