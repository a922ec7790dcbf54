/*
 * Serializable request; commentID is serialized under the key commentId, alongside the integers
 * ops and kind.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PartyCommentAgreeReq(
    @SerialName("commentId")
    val commentID: Long,
    val ops: Int,
    val kind: Int
)
