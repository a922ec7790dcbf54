/*
 * Carries an album's owner, visibility flag, count, member ids and creation time as a serializable
 * response.
 */
package app.dto.resp

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx decoding accepts input missing any key.
 */
@Serializable
data class BlogAlbumDto(
    var id: Long = 0L,
    var userId: Long = 0L,      // 用户
    var open: Byte = 0,         // 是否公开
    var count: Int = 0,         // 数量
    var members: List<Int> = emptyList(),  // 成员
    var createTime: Long = 0L,
)
