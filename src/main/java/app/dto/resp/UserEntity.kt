package app.dto.resp

import kotlinx.serialization.Serializable

/** A user found by the @-mention search (/service/search/searchUser). */
@Serializable
data class UserEntity(
    val id: Long = 0,
    val nickname: String = "",
    val avatar: String = "",
)
