/*
 * Serializable request where lastTime defaults to 0 and pageSize to 20; the JSON key partyId fills
 * the required partyID.
 */
package app.dto.request

import kotlinx.serialization.SerialName

@kotlinx.serialization.Serializable
data class PartyCommentFindReq(
    val lastTime: Long = 0,
    val pageSize: Int = 20,
    @SerialName("partyId")
    val partyID:Long
)
