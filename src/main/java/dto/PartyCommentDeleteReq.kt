package dto

import kotlinx.serialization.Serializable

/**
 * Deletes a party comment (type 1) or a reply to one (type 2); userId is the user who deletes it.
 */
@Serializable
data class PartyCommentDeleteReq(
    val id: Long,
    val type: Long,
    val partyId: Long,
    val userId: Long
)
