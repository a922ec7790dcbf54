/*
 * Serializable comment on a party, with author, text and counters.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire keys partyId, userId and Score differ from the property names; with no defaults, every key
 * must be present when decoding.
 */
@Serializable
@SerialName("com.zalnelix.repository.dto.req.PartyCommentDto")
data class PartyCommentDto(
    val agrees: Long,
    val comments: Long,
    val content: String,
    val createTime: Long,
    val id: Long,
    val ipTerritory: String,
    val nickname: String,
    @SerialName("partyId")
    val partyID: Long,
    val praise: Boolean,
    val profile: String,
    val resource: Resource,
    @SerialName("Score")
    val score: Long,
    val status: Long,
    @SerialName("userId")
    val userID: Long
)
