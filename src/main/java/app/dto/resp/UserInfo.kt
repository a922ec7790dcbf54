package app.dto.resp

import app.dto.TopBlogsDto
import kotlinx.serialization.Serializable

/**
 * Another user's profile (/service/user/userInfo). [flag] is the viewer's relation to the user, set
 * again by [setFollowState] when the viewer follows or unfollows.
 */
@Serializable
data class UserInfo(
    var id: Long = 0,
    var phone: String = "",
    var nickname: String = "",
    var profile: String = "",
    var cover: String = "",
    var address: String = "",
    var ipTerritory: String = "",
    var introduce: String = "",
    var account: String = "",
    var gender: Int = 0,
    var status: Byte = 0,
    var verified: Int = 0,
    var friends: Int = 0,
    var fans: Int = 0,
    var follows: Int = 0,
    var blogs: Int = 0,
    var photos: Int = 0,
    var collects: Int = 0,
    var agrees: Int = 0,
    var hasOfficial: Boolean = false,
    var topBlogs: List<TopBlogsDto> = emptyList(),
    var birthday: Long = 0,
    var flag: Int = 0,
) {
    val name: String get() = nickname

    val fansCount: Int get() = fans

    val followCount: Int get() = follows

    fun setFollowState(state: Int) {
        flag = state
    }
}
