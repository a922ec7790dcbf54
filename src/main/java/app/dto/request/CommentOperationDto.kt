/*
 * Mutable serializable request carrying blog and comment ids plus integer ops and kind codes.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.dto.req.CommentOperationDto")
data class CommentOperationDto(var blogId: Long, var commentId: Long, var ops: Int, var kind: Int)
