/*
 * Serializable pair of a song id and an ops code, both required when decoding since neither has a
 * default.
 */
package app.dto.resp

import kotlinx.serialization.Serializable

@Serializable
data class MusicCollectAddDto(
    var musicId: Long,  // 歌曲id
    var ops: Int,  // 收藏或取消收藏
)
