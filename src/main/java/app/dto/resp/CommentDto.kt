package app.dto.resp

import kotlinx.serialization.Serializable

/**
 * A comment with its author. A reply has the id of its comment in [parentId]; [subPage] is the
 * next page of replies to load under a comment.
 */
@Serializable
data class CommentDto(
    var id: Long = 0,
    var parentId: Long = 0,
    var subPage: Int = 0,
    var userId: Long = 0,
    var nickName: String = "",
    var userNickName: String = "",
    var userAvatar: String = "",
    var bio: String = "",
    var gender: Byte = 0,
    var status: Int = 0,
    var followCount: Int = 0,
    var fansCount: Int = 0,
    var blogCount: Int = 0,
    var updatedAt: Long = 0,
    var blogId: Long = 0,
    var content: String = "",
    var image: String = "",
    var agrees: Int = 0,
    var agreed: Boolean = false,
    var subCount: Int = 0,
    var replyUserId: Long = 0,
    var replyNickName: String = "",
    var createTime: Long = 0,
) {
    val nickname: String get() = nickName
    val avatar: String get() = userAvatar
}
