package app.dto.resp

import app.dto.UserEntity
import kotlinx.serialization.Serializable

/** A media entry of a blog in a media list: its [kind] (blog type) and video. */
@Serializable
data class ImageItem(
    var blogId: Long = 0,
    var kind: Byte = 0,
    var video: UserEntity = UserEntity(),
    var commentCount: Int = 0,
)
