package app.dto.resp

import kotlinx.serialization.Serializable

/** One right of the signed-in account: its [type] (105 is teen mode) and [expire]. */
@Serializable
data class AuthDto(
    val type: Int = 0,
    val expire: Long = 0,
)
