/*
 * Serializable request holding a blog id, a last id and a page size, under a fixed serial name.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.dto.req.BlogFindCommentDto")
data class BlogFindCommentDto (
    var blogId:Long,
    var lastId:Long,
    var pageSize:Int
)
