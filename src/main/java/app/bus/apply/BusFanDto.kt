/*
 * Serializable user record of id, nickname, profile and integer gender.
 */
package app.bus.apply

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so input missing any key still decodes.
 */
@Serializable
@SerialName("com.zalnelix.business.HttpReq.BusFanDto")
data class BusFanDto(
    val id: Long = 0,
    val nickname: String = "",
    val profile: String = "",
    val gender: Int = 0
)
