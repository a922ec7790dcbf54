/*
 * Serializable user id and nickname, both required because neither has a default.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
data class AtUserDto(
    var userId: Long,
    var nickname: String
)
