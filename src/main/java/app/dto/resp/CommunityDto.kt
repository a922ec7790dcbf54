package app.dto.resp

import app.dto.request.CommunityDescriptionDto
import app.dto.request.CommunityNormsDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response DTO for community data
 */
@Serializable
@SerialName("com.zalnelix.repository.dto.resp.CommunityDto")
data class CommunityDto(
    @Serializable(with = FlexibleLong::class)
    val id: Long = 0,
    val cover: String = "",
    val name: String = "",
    val communityNo: String = "",
    @Serializable(with = FlexibleLongList::class)
    val adminIds: List<Long> = emptyList(), // List of admin user IDs
    @Serializable(with = FlexibleIntList::class)
    val blogType: List<Int> = emptyList(), // Blog category types
    @Serializable(with = FlexibleStringList::class)
    val norms: CommunityNormsDto = CommunityNormsDto(),
    @Serializable(with = FlexibleString::class)
    val description: CommunityDescriptionDto = CommunityDescriptionDto(),
    @Serializable(with = FlexibleInt::class)
    val publishPermission: Int = 5,
    @Serializable(with = FlexibleInt::class)
    val joinUserCount: Int = 0,
    @Serializable(with = FlexibleInt::class)
    val blogCount: Int = 0,
    @Serializable(with = FlexibleBoolean::class)
    val joinPayEnabled: Boolean = false, // 是否开启付费入群
    @Serializable(with = FlexibleAmount::class)
    val joinAmount: String = "",
    @Serializable(with = FlexibleAmount::class)
    val joinAmountYuan: String = "",
    @Serializable(with = FlexibleLongList::class)
    val joinUserIds: List<Long> = emptyList(),
    @Serializable(with = FlexibleInt::class)
    val status: Int = 1,
    @Serializable(with = FlexibleLong::class)
    val creatorId: Long = 0,
    val username: String = "",
    val profile: String = "",
    @Serializable(with = FlexibleLong::class)
    val createTime: Long = 0,
    @Serializable(with = FlexibleLong::class)
    val updateTime: Long = 0,
    @Serializable(with = FlexibleBoolean::class)
    val hasJoin: Boolean = false
)
