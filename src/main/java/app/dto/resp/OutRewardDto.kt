/*
 * Holds one reward record for kotlinx.serialization; every property has a default, so keys missing
 * from input decode to an empty string or zero instead of failing.
 */
package app.dto.resp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is set here rather than taken from the Kotlin package, and the two ToUser fields
 * map to capitalized keys.
 */
@Serializable
@SerialName("com.example.repository.dto.resp.OutRewardDto")
data class OutRewardDto(
    val bizId: String = "",
    val blogContent: String = "",
    val blogCover: String = "",
    val blogId: Long = 0,
    val createTime: Long = 0,
    val id: String = "",
    val payType: Long = 0,
    val price: Long = 0,
    val priceYuan: String = "",
    val status: Long = 0,
    val toUserId: Long = 0,
    @SerialName("ToUserNickname")
    val toUserNickname: String = "",
    @SerialName("ToUserProfile")
    val toUserProfile: String = "",
    val userId: Long = 0,
    val userNickname: String = "",
    val userProfile: String = ""
)
