package app.dto.resp

import kotlinx.serialization.Serializable

/** A member who can be made a community admin. */
@Serializable
data class CommunityCandidate(
    val userId: Long = 0,
    val nickname: String = "",
    val profile: String = "",
)
