/*
 * Serializable paging request; lastTime defaults to 0 when the caller omits it.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.dto.req.FollowBlogsDto")
data class FollowBlogsDto(var pageSize: Int, var lastTime: Long = 0)
