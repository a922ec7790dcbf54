/*
 * Serializable request body; partyID, pID and toUserID travel under the keys partyId, pId and
 * toUserId, and no field has a default.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.dto.req.PartySubCommentCreateRequest")
data class PartySubCommentCreateRequest(
    val content: String,
    @SerialName("partyId") val partyID: Long,
    @SerialName("pId") val pID: Long,
    val resource: Resource,
    @SerialName("toUserId") val toUserID: Long
)
