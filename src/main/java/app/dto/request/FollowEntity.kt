package app.dto.request

/** A stored follow row as [toFollowUserInfo] reads it, through its accessor functions. */
class FollowEntity(
    private val userId: Long = 0,
    private val avatar: String = "",
    private val bio: String = "",
    private val followTime: Long = 0,
    private val status: Int = 0,
) {
    fun userId() = userId
    fun avatar() = avatar
    fun bio() = bio
    fun followTime() = followTime
    fun status() = status
}
