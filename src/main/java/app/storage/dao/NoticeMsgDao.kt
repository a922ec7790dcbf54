/*
 * Declares inserts and an exact-match lookup for the notice_msg table.
 */
package app.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import app.geo.NoticeMsgEntity

@Dao
interface NoticeMsgDao {
    @Insert
    fun insert(entity: NoticeMsgEntity)

    @Insert
    fun insertList(list: List<NoticeMsgEntity>)

    /**
     * Matches on all five fields and returns the first row, or null when no row matches.
     */
    @Query("SELECT * FROM notice_msg WHERE user_id = :userId AND from_id = :fromId AND kind = :kind AND source_id = :sourceId AND time = :time LIMIT 1")
    fun findExisting(userId: Long, fromId: Long, kind: Int, sourceId: Long, time: Long): NoticeMsgEntity?
}
