package app.dto.resp

import kotlinx.serialization.Serializable

/** A follow relation as shown in the lists: the user, and the followed user's name and avatar. */
@Serializable
data class FollowUserInfo(
    var userId: Long = 0,
    var nickName: String = "",
    var avatar: String = "",
    var bio: String = "",
    var gender: Byte = 0,
    var status: Int = 0,
    var followCount: Int = 0,
    var fansCount: Int = 0,
    var blogCount: Int = 0,
    var followTime: Long = 0,
    var toNickName: String = "",
    var toProfile: String = "",
    var createdAt: Long = 0,
    var updatedAt: Long = 0,
)
