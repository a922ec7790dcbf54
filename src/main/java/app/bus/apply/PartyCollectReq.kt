/*
 * Serializable request pairing ops with partyID, which is encoded under the key "id".
 */
package app.bus.apply

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PartyCollectReq(
    val ops:Int,
    @SerialName("id")
    val partyID:Long
)
