package com.zalnelix.repository.room

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * One row per user, watched item and kind; watching again only moves time.
 */
@Entity(tableName = "watch_history", primaryKeys = ["user_id", "data_id", "kind"])
data class WatchHistoryEntity(
    @ColumnInfo(name = "user_id")
    val userId: Long = 0L,
    @ColumnInfo(name = "data_id")
    val id: Long = 0L,
    val kind: Int = 0,
    val time: Long = 0L,
)
