/*
 * Serializable request holding one required bus id, under a fixed serial name that does not follow
 * the Kotlin package.
 */
package app.bus.apply

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.business.HttpReq.BusDetailReq")
data class BusDetailReq(
    val busId: Long
)
