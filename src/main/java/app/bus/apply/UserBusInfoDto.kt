/*
 * Holds a user's business registration details as an immutable value that kotlinx.serialization
 * reads from and writes to JSON.
 */
package app.bus.apply

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Every property has a default, so JSON missing any key still decodes; profile, cover and nickname
 * also accept capitalized keys such as "Profile".
 */
@Serializable
@SerialName("com.zalnelix.business.HttpReq.UserBusInfoDto")
data class UserBusInfoDto(
    val userId: Long = 0L,
    val busName: String = "",
    val invitePhone: String = "",
    val businessLicense: String = "",
    val unifiedCreditCode: String = "",
    val status: Int = 0,
    val idCard: String = "",
    val aptitude: List<String> = listOf(),
    val parts: Long = 0L,
    val ownerName: String = "",
    val idCardFrontKey: String = "",
    val idCardBackKey: String = "",
    val createTime: Long = 0L,
    val businessRegTime: Long = 0L,
    val businessValidTime: Long = 0L,
    @JsonNames("profile", "Profile") val profile: String = "",
    @JsonNames("cover", "Cover") val cover: String = "",
    @JsonNames("nickname", "Nickname") val nickname: String = "",
    val kind: Int = 0
)
