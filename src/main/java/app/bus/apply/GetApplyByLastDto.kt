/*
 * Serializable holder of a mutable isApply flag and integer status.
 */
package app.bus.apply

import kotlinx.serialization.Serializable

@Serializable
data class GetApplyByLastDto(
    var isApply: Boolean,
    var status: Int
)
