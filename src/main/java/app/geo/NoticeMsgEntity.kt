package app.geo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so input missing a key decodes to zero.
 */
@Serializable
@SerialName("com.zalnelix.repository.room.entity.NoticeMsgEntity")
data class NoticeMsgEntity(
    val id: Long = 0L,
    var user_id: Long = 0L,
    var from_id: Long = 0L,
    var source_id: Long = 0L,
    var target_id: Long = 0L,
    var time: Long = 0L,
    var kind: Int = 0,
)
