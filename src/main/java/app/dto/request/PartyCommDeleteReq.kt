/*
 * Names one party comment to delete, along with its kind and user.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * None of the fields has a default, so decoding fails if any is absent.
 */
@Serializable
data class PartyCommDeleteReq (
    @SerialName("commentId" ) val commentID : Long,
    val kind          : Long,

    @SerialName("partyId" ) val partyID : Long,
    @SerialName("userId"  ) val userID  : Long
)
