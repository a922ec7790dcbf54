/*
 * Declares the Room queries over search_history for one user's searches: insert or replace a row,
 * list that user's rows newest first, delete one keyword, or clear them all.
 */
package app.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.geo.SearchHistoryEntity

@Dao
interface SearchHistoryDao {
    /** The same text searched again replaces its row, so only its time moves. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: SearchHistoryEntity)

    /**
     * Rows come back newest first by time; a user with no rows gets an empty list.
     */
    @Query("SELECT * FROM search_history WHERE user_id = :userId ORDER BY time DESC")
    fun findByUser(userId: Long): List<SearchHistoryEntity>

    @Query("DELETE FROM search_history WHERE user_id = :userId AND content = :keyword")
    fun deleteByKeyword(userId: Long, keyword: String)

    @Query("DELETE FROM search_history WHERE user_id = :userId")
    fun clearByUser(userId: Long)
}
