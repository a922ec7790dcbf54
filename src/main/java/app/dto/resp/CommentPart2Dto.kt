/*
 * Serializable holder of an exposure count and an array of comments, both defaulting to empty.
 */
package app.dto.resp

import kotlinx.serialization.Serializable

@Serializable
class CommentPart2Dto(
    var exposure: Int = 0,
    var commentVec: Array<CommentDto> = arrayOf()
)
