/*
 * Runs SearchHistoryDao's four statements on search_history through Room's performBlocking.
 * Inserts and deletes run as writes inside a transaction, while findByUser runs on a read-only
 * connection. Both deletes share write, which prepares the statement, binds it through the
 * caller's lambda, steps once and closes it.
 */
package app.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import app.geo.SearchHistoryEntity

/** Room's implementation of SearchHistoryDao: each call blocks its thread until the statement is done. */
class SearchHistoryDaoImpl(private val __db: RoomDatabase) : SearchHistoryDao {
    /**
     * Binds user id, content and time to the three placeholders in column order; OR REPLACE lets a
     * row that clashes on a unique or primary key take the old row's place.
     */
    private val __insertAdapterOfSearchHistoryEntity = object : EntityInsertAdapter<SearchHistoryEntity>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `search_history` (`user_id`,`content`,`time`) VALUES (?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: SearchHistoryEntity) {
            statement.bindLong(1, entity.userId)
            statement.bindText(2, entity.content)
            statement.bindLong(3, entity.time)
        }
    }

    override fun insert(entity: SearchHistoryEntity) = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfSearchHistoryEntity.insert(_connection, entity)
    }

    override fun findByUser(userId: Long): List<SearchHistoryEntity> {
        val _sql = "SELECT * FROM search_history WHERE user_id = ? ORDER BY time DESC"
        // The arguments true, false ask for a read-only connection with no transaction.
        return performBlocking(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, userId)
                // Column positions are looked up once before the loop, so each row is read by
                // index; a column missing from the result throws rather than reading the wrong
                // one.
                val _cursorIndexOfUserId = getColumnIndexOrThrow(_stmt, "user_id")
                val _cursorIndexOfContent = getColumnIndexOrThrow(_stmt, "content")
                val _cursorIndexOfTime = getColumnIndexOrThrow(_stmt, "time")
                val _result = ArrayList<SearchHistoryEntity>()
                // step() moves to the next row and returns false after the last, so a user with no
                // rows yields an empty list.
                while (_stmt.step()) {
                    _result.add(SearchHistoryEntity(_stmt.getLong(_cursorIndexOfUserId), _stmt.getText(_cursorIndexOfContent), _stmt.getLong(_cursorIndexOfTime)))
                }
                _result
            } finally {
                // Closing in finally releases the statement even when a bind or a read throws.
                _stmt.close()
            }
        }
    }

    override fun deleteByKeyword(userId: Long, keyword: String) =
        write("DELETE FROM search_history WHERE user_id = ? AND content = ?") {
            it.bindLong(1, userId)
            it.bindText(2, keyword)
        }

    override fun clearByUser(userId: Long) =
        write("DELETE FROM search_history WHERE user_id = ?") { it.bindLong(1, userId) }

    private fun write(sql: String, bind: (SQLiteStatement) -> Unit) = performBlocking(__db, false, true) { _connection ->
        val _stmt = _connection.prepare(sql)
        try {
            bind(_stmt)
            // A single step runs the delete; a delete that matches no row is not an error.
            _stmt.step()
            Unit
        } finally {
            _stmt.close()
        }
    }

    companion object {
        /**
         * The explicit type argument picks the standard library's generic emptyList, not this
         * parameterless function, so the call returns an empty list and does not recurse.
         */
        @JvmStatic
        fun emptyList(): List<Class<*>> = emptyList<Class<*>>()
    }
}
