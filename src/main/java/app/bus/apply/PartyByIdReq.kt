/*
 * Serializable paged request keyed by busId and lastTime; pageSize defaults 20, status 1.
 */
package app.bus.apply

import kotlinx.serialization.Serializable

@Serializable
data class PartyByIdReq(
    val busId:Long,
    val pageSize:Int=20,
    val status:Int=1,
    val lastTime:Long,
)
