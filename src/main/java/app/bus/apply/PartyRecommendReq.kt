package app.bus.apply

import kotlinx.serialization.Serializable

/** A page of the recommended parties: those created before lastTime (0: from the newest). */
@Serializable
data class PartyRecommendReq(
    val pageSize: Int = 20,
    val lastTime: Long = 0,
)
