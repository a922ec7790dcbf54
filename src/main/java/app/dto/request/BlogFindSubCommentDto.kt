package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 *@param pageSize,根据页面大小进行获取,
 *@param pId,父评论id
 */
@Serializable
@SerialName("com.zalnelix.repository.dto.req.BlogFindSubCommentDto")
data class BlogFindSubCommentDto(
    var pageSize:Int,
    var pId:Long=0L,
    var lastId:Long=0L
)
