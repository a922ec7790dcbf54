/*
 * Empties the chat_message table with one blocking DELETE run in a write transaction.
 */
package app.storage.dao

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking

/** Room's implementation of ChatMessageDao. */
class ChatMessageDaoImpl(private val __db: RoomDatabase) : ChatMessageDao {
    override fun clear() = performBlocking(__db, false, true) { _connection ->
        val _stmt = _connection.prepare("DELETE FROM chat_message")
        try {
            // A single step runs the DELETE, and the finally closes the statement even when that
            // step fails.
            _stmt.step()
            Unit
        } finally {
            _stmt.close()
        }
    }

    companion object {
        @JvmStatic
        fun emptyList(): List<Class<*>> = emptyList<Class<*>>()
    }
}
