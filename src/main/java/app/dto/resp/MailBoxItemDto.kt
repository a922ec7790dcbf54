/*
 * Serializable flat message record with sender and receiver ids, read flag, integer visibility and
 * status, two timestamps and display strings; every property has a default, so decoding tolerates
 * missing keys.
 */
package app.dto.resp

import kotlinx.serialization.Serializable

@Serializable
data class MailBoxItemDto(
    val id: Long = 0,
    val senderId: Long = 0,
    val receiverId: Long = 0,
    val title: String = "",
    val content: String = "",
    val isRead: Boolean = false,
    val visibility: Int = 1,
    val status: Int = 0,
    val createTime: Long = 0,
    val publishTime: Long = 0,
    val receiverNickname: String = "",
    val nickname: String = "",
    val profile: String = ""
)
