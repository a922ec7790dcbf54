/*
 * Serializable request of an integer operation code and a user id, both required when decoding.
 */
package app.bus.apply

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.business.HttpReq.BusFollowReq")
data class BusFollowReq(
    val ops: Int,
    val busUserId: Long
)
