package app.geo

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so input missing a key decodes to zero.
 */
@Entity(tableName = "notice_msg", indices = [Index("user_id"), Index("kind"), Index("source_id")])
@Serializable
@SerialName("com.zalnelix.repository.room.entity.NoticeMsgEntity")
data class NoticeMsgEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    var user_id: Long = 0L,
    var from_id: Long = 0L,
    var source_id: Long = 0L,
    var target_id: Long = 0L,
    var time: Long = 0L,
    var kind: Int = 0,
)
