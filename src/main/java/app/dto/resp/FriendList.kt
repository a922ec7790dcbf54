package app.dto.resp

import kotlinx.serialization.Serializable

/** The viewer's friends, as answered by the mail box when a mail is created. */
@Serializable
data class FriendList(
    val users: List<UserItem> = emptyList(),
)
