/*
 * Serializable payload carrying a single integer id for kotlinx.serialization.
 */
package app.bus.apply

import kotlinx.serialization.Serializable

@Serializable
data class FindPartyDetail(
    val id: Int
)
