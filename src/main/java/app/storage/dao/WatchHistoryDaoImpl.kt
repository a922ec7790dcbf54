/*
 * Runs WatchHistoryDao's statements on watch_history. Both queries go through read, which binds
 * through the caller's lambda and then maps every row into a WatchHistoryEntity on a read-only
 * connection; insert and deleteHistory write inside a transaction. The entity's id is stored in
 * and read from the data_id column.
 */
package app.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.zalnelix.repository.room.WatchHistoryEntity

/** Room's implementation of WatchHistoryDao: each call blocks its thread until the statement is done. */
class WatchHistoryDaoImpl(private val __db: RoomDatabase) : WatchHistoryDao {
    /**
     * Binds the user id, the entity's id as data_id, kind widened to Long, and time; OR REPLACE
     * swaps in the new row on a key clash.
     */
    private val __insertAdapterOfWatchHistoryEntity = object : EntityInsertAdapter<WatchHistoryEntity>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `watch_history` (`user_id`,`data_id`,`kind`,`time`) VALUES (?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: WatchHistoryEntity) {
            statement.bindLong(1, entity.userId)
            statement.bindLong(2, entity.id)
            statement.bindLong(3, entity.kind.toLong())
            statement.bindLong(4, entity.time)
        }
    }

    override fun insert(entity: WatchHistoryEntity) = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfWatchHistoryEntity.insert(_connection, entity)
    }

    override fun findByIds(ids: List<Long>): List<WatchHistoryEntity> {
        // One placeholder per id, as Room expands a list parameter.
        val _sql = "SELECT * FROM watch_history WHERE data_id IN (" + ids.joinToString(",") { "?" } + ")"
        // Placeholders are numbered from 1, so the id at index i binds at i + 1; ids [5, 9] give
        // IN (?,?) with 5 at 1 and 9 at 2. An empty list gives IN (), which matches no row.
        return read(_sql) { stmt -> ids.forEachIndexed { i, id -> stmt.bindLong(i + 1, id) } }
    }

    /**
     * When a caller leaves out before, the interface default Long.MAX_VALUE applies, so time <
     * before keeps every row except one stamped with that exact value.
     */
    override fun queryHistory(userId: Long, kind: Int, before: Long): List<WatchHistoryEntity> =
        read("SELECT * FROM watch_history WHERE user_id = ? AND kind = ? AND time < ? ORDER BY time DESC") {
            it.bindLong(1, userId)
            it.bindLong(2, kind.toLong())
            it.bindLong(3, before)
        }

    override fun deleteHistory(userId: Long, kind: Int) = performBlocking(__db, false, true) { _connection ->
        val _stmt = _connection.prepare("DELETE FROM watch_history WHERE user_id = ? AND kind = ?")
        try {
            _stmt.bindLong(1, userId)
            _stmt.bindLong(2, kind.toLong())
            // One step runs the delete; matching no row is not an error.
            _stmt.step()
            Unit
        } finally {
            _stmt.close()
        }
    }

    private fun read(sql: String, bind: (SQLiteStatement) -> Unit): List<WatchHistoryEntity> =
        performBlocking(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(sql)
            try {
                bind(_stmt)
                // Indices are found once before the loop and reused for every row; a column
                // missing from the result throws.
                val _cursorIndexOfUserId = getColumnIndexOrThrow(_stmt, "user_id")
                val _cursorIndexOfId = getColumnIndexOrThrow(_stmt, "data_id")
                val _cursorIndexOfKind = getColumnIndexOrThrow(_stmt, "kind")
                val _cursorIndexOfTime = getColumnIndexOrThrow(_stmt, "time")
                val _result = ArrayList<WatchHistoryEntity>()
                while (_stmt.step()) {
                    _result.add(
                        WatchHistoryEntity(
                            _stmt.getLong(_cursorIndexOfUserId),
                            _stmt.getLong(_cursorIndexOfId),
                            _stmt.getLong(_cursorIndexOfKind).toInt(),
                            _stmt.getLong(_cursorIndexOfTime),
                        )
                    )
                }
                _result
            } finally {
                _stmt.close()
            }
        }

    companion object {
        @JvmStatic
        fun emptyList(): List<Class<*>> = emptyList<Class<*>>()
    }
}
