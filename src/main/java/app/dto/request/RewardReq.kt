/*
 * Serializable request holding lastTime, which defaults to 0, and pageSize, which defaults to 20.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class RewardReq(
    val lastTime: Long = 0,
    val pageSize: Int = 20
)
