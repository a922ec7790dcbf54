/*
 * Room table row for a notice, also kotlinx-serializable, where the snake_case serial names match
 * the column names so JSON keys and columns agree.
 */
package app.geo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Indexes on user_id, kind and source_id speed up queries that filter on those columns.
 */
@Entity(tableName = "notice_msg", indices = [Index("user_id"), Index("kind"), Index("source_id")])
@Serializable
@SerialName("com.zalnelix.repository.room.entity.NoticeMsgEntity")
data class NoticeMsgEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    @ColumnInfo(name = "user_id") @SerialName("user_id")
    var userId: Long = 0L,
    @ColumnInfo(name = "from_id") @SerialName("from_id")
    var fromId: Long = 0L,
    @ColumnInfo(name = "source_id") @SerialName("source_id")
    var sourceId: Long = 0L,
    @ColumnInfo(name = "target_id") @SerialName("target_id")
    var targetId: Long = 0L,
    var time: Long = 0L,
    var kind: Int = 0,
)
