/*
 * Inserts system_msg rows one at a time or as a list, and finds a stored message by user, source,
 * kind and time. Writes run in a transaction through one shared insert adapter; findExisting runs
 * read-only and maps at most one row back into a SystemMsgEntity, or gives null.
 */
package app.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import app.geo.SystemMsgEntity

/** Room's implementation of MessageDao over system_msg: each call blocks its thread until done. */
class SystemMsgDaoImpl(private val __db: RoomDatabase) : MessageDao {
    private val __insertAdapterOfSystemMsgEntity = object : EntityInsertAdapter<SystemMsgEntity>() {
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `system_msg` (`id`,`user_id`,`kind`,`source_id`,`time`,`content`,`title`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: SystemMsgEntity) {
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.userId)
            statement.bindLong(3, entity.kind.toLong())
            statement.bindLong(4, entity.sourceId)
            statement.bindLong(5, entity.time)
            statement.bindText(6, entity.content)
            statement.bindText(7, entity.title)
        }
    }

    override fun insert(entity: SystemMsgEntity) = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfSystemMsgEntity.insert(_connection, entity)
    }

    /**
     * The whole list goes through the same adapter inside one transaction, so a row that aborts
     * throws and the transaction is rolled back; an empty list inserts nothing.
     */
    override fun insertAll(list: List<SystemMsgEntity>) = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfSystemMsgEntity.insert(_connection, list)
    }

    override fun findExisting(userId: Long, sourceId: Long, kind: Int, time: Long): SystemMsgEntity? {
        // All four fields must match exactly; LIMIT 1 keeps only the first match when several rows
        // share them.
        val _sql = "SELECT * FROM system_msg WHERE user_id = ? AND source_id = ? AND kind = ? AND time = ? LIMIT 1"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, userId)
                _stmt.bindLong(2, sourceId)
                _stmt.bindLong(3, kind.toLong())
                _stmt.bindLong(4, time)
                if (_stmt.step()) {
                    // Each column index is looked up by name while this one row is read; step()
                    // runs only once, so each lookup runs once.
                    SystemMsgEntity(
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "id")),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "user_id")),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "kind")).toInt(),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "source_id")),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "time")),
                        _stmt.getText(getColumnIndexOrThrow(_stmt, "content")),
                        _stmt.getText(getColumnIndexOrThrow(_stmt, "title")),
                    )
                } else null
            } finally {
                _stmt.close()
            }
        }
    }

    companion object {
        @JvmStatic
        fun emptyList(): List<Class<*>> = emptyList<Class<*>>()
    }
}
