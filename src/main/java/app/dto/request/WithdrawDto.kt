/*
 * Serializable immutable request that holds both price and sing as strings.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class WithdrawDto(
    val price: String,
    val sing : String
)
