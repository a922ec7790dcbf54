package app.dto.request

/** A stored user row as [toUserDetail] reads it, through its accessor functions. */
class UserEntity(
    private val nickName: String = "",
    private val avatar: String = "",
    private val bio: String = "",
    private val status: Int = 0,
) {
    fun nickName() = nickName
    fun avatar() = avatar
    fun bio() = bio
    fun status() = status
}
