/*
 * Room row, also kotlinx-serializable, storing a user's search text with a time.
 */
package app.geo

import androidx.room.ColumnInfo
import androidx.room.Entity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With the composite key, a user can hold a given content only once.
 */
@Entity(tableName = "search_history", primaryKeys = ["user_id", "content"])
@Serializable
@SerialName("com.zalnelix.repository.room.entity.SearchHistoryEntity")
data class SearchHistoryEntity(
    @ColumnInfo(name = "user_id") @SerialName("user_id")
    var userId: Long = 0L,
    var content: String = "",
    var time: Long = 0L,
)
