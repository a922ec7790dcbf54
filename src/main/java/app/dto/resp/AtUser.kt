package app.dto.resp

import kotlinx.serialization.Serializable

/** A user picked for an @ mention; [count] is how often the viewer has @-ed them. */
@Serializable
data class AtUser(
    var userId: Long = 0,
    var nickname: String = "",
    var avatar: String = "",
    var count: Int = 0,
)
