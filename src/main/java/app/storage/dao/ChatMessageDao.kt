/*
 * Deletes all rows of the chat_message table in one call.
 */
package app.storage.dao

import androidx.room.Dao
import androidx.room.Query

@Dao
interface ChatMessageDao {
    @Query("DELETE FROM chat_message")
    fun clear()
}
