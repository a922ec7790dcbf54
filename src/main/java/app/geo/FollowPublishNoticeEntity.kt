/*
 * Room table row, also kotlinx-serializable, storing one create_time for each user_id.
 */
package app.geo

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The primary key user_id allows one row per user, and create_time is indexed.
 */
@Entity(tableName = "follow_publish_notice", indices = [Index("create_time")])
@Serializable
@SerialName("com.zalnelix.repository.room.entity.FollowPublishNoticeEntity")
data class FollowPublishNoticeEntity(
    @PrimaryKey
    val user_id: String = "",
    val create_time: Long = 0L,
)
