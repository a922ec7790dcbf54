package app.geo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fixed serial name keeps the encoded type name unchanged if this class moves packages.
 */
@Serializable
@SerialName("com.zalnelix.repository.room.entity.FollowPublishNoticeEntity")
data class FollowPublishNoticeEntity(
    val user_id: String = "",
    val create_time: Long = 0L,
)
