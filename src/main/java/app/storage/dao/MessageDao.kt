/*
 * Inserts system messages and finds a stored one that matches all four identifying fields.
 */
package app.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import app.geo.SystemMsgEntity

/** The system messages (table system_msg). */
@Dao
interface MessageDao {
    /**
     * A plain insert keeps the default ABORT strategy, so a key conflict throws.
     */
    @Insert
    fun insert(entity: SystemMsgEntity)

    @Insert
    fun insertAll(list: List<SystemMsgEntity>)

    @Query("SELECT * FROM system_msg WHERE user_id = :userId AND source_id = :sourceId AND kind = :kind AND time = :time LIMIT 1")
    fun findExisting(userId: Long, sourceId: Long, kind: Int, time: Long): SystemMsgEntity?
}
