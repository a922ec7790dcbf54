/*
 * Writes one read-state row per chat pair and reads back its kind.
 */
package app.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.geo.SigMsgStatusEntity

/** The read state of each one-to-one chat (table sig_msg_status). */
@Dao
interface ChatRecordDao {
    /**
     * REPLACE lets a later save with the same key overwrite the row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveStatus(entity: SigMsgStatusEntity)

    /**
     * Returns null when the pair has no row.
     */
    @Query("SELECT kind FROM sig_msg_status WHERE self_id = :selfId AND other_id = :otherId")
    fun findRelation(selfId: Long, otherId: Long): Int?
}
