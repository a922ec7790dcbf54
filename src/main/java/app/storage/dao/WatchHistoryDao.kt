/*
 * Declares the Room queries over watch_history: insert or replace a row, look rows up by data_id,
 * list one user's rows of one kind watched before a time newest first, and delete one user's rows
 * of one kind.
 */
package app.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zalnelix.repository.room.WatchHistoryEntity

@Dao
interface WatchHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: WatchHistoryEntity)

    @Query("SELECT * FROM watch_history WHERE data_id IN (:ids)")
    fun findByIds(ids: List<Long>): List<WatchHistoryEntity>

    /** Newest first, only rows watched before [before]. */
    @Query("SELECT * FROM watch_history WHERE user_id = :userId AND kind = :kind AND time < :before ORDER BY time DESC")
    fun queryHistory(userId: Long, kind: Int, before: Long = Long.MAX_VALUE): List<WatchHistoryEntity>

    @Query("DELETE FROM watch_history WHERE user_id = :userId AND kind = :kind")
    fun deleteHistory(userId: Long, kind: Int)
}
