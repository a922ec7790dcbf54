package app.dto.resp

import kotlinx.serialization.Serializable

/**
 * A user in a list (search, fans, follows, friends). [rel] is the viewer's relation to the user,
 * [revRel] the user's relation to the viewer; [rowId] is the paging cursor of the list.
 */
@Serializable
data class UserItem(
    var id: Long = 0,
    var nickname: String = "",
    var avatar: String = "",
    var profile: String = "",
    var username: String = "",
    var fans: Int = 0,
    var follows: Int = 0,
    var rel: Int = 0,
    var revRel: Int = 0,
    var rowId: Long = 0,
    var level: Int = 0,
    var blogVisibility: Int = 0,
) {
    val name: String get() = nickname

    val nameText: String get() = nickname

    val getBlogVisibility: Int get() = blogVisibility
}
