/*
 * Serializable data whose three fields default to 0 or empty when absent.
 */
package app.dto.request

@kotlinx.serialization.Serializable
data class CreateOrderExtra(
    val communityId: Long = 0,
    val userNickname: String = "",
    val userId: Long = 0,
)
