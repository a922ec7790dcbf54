package resp

import kotlinx.serialization.Serializable

/** A tip a post received: who gave it, how much, and when. Absent keys decode to empty or zero. */
@Serializable
data class InRewardDto(
    val id: String = "",
    val blogId: Long = 0,
    val createTime: Long = 0,
    val price: Long = 0,
    val priceYuan: String = "",
    val status: Long = 0,
    val userId: Long = 0,
    val userNickname: String = "",
    val userProfile: String = "",
)
