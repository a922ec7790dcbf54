/*
 * Serializable data record for one sub-comment, holding its content, author, reply target, status,
 * creation time and a nested Resource, with no behaviour of its own.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.dto.req.PartySubCommentDto")
data class PartySubCommentDto(
    val agrees: Long,
    val content: String,
    val createTime: Long,
    val id: Long,
    val ipTerritory: String,
    val nickname: String,
    @SerialName("pId") val pID: Long,
    val praise: Boolean,
    val profile: String,
    val resource: Resource,
    val status: Long,
    val toNickname: String,
    val toProfile: String,
    @SerialName("toUserId") val toUserID: Long,
    @SerialName("userId") val userID: Long
)
