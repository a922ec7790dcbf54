/*
 * Writes and looks up notice_msg rows on the RoomDatabase. Both inserts share one adapter whose
 * INSERT OR ABORT statement runs in a write transaction. findExisting runs read-only and maps at
 * most one row back to an entity.
 */
package app.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import app.geo.NoticeMsgEntity

/** Room's implementation of NoticeMsgDao: each call blocks its thread until the statement is done. */
class NoticeMsgDaoImpl(private val __db: RoomDatabase) : NoticeMsgDao {
    /**
     * Binds columns in statement order, with kind last. An id of 0 goes in as NULL through nullif,
     * so the database assigns the key.
     */
    private val __insertAdapterOfNoticeMsgEntity = object : EntityInsertAdapter<NoticeMsgEntity>() {
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `notice_msg` (`id`,`user_id`,`from_id`,`source_id`,`target_id`,`time`,`kind`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: NoticeMsgEntity) {
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.userId)
            statement.bindLong(3, entity.fromId)
            statement.bindLong(4, entity.sourceId)
            statement.bindLong(5, entity.targetId)
            statement.bindLong(6, entity.time)
            statement.bindLong(7, entity.kind.toLong())
        }
    }

    override fun insert(entity: NoticeMsgEntity) = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfNoticeMsgEntity.insert(_connection, entity)
    }

    /**
     * The list goes in one transaction, so an ABORT on any row throws and rolls back the rows
     * inserted before it.
     */
    override fun insertList(list: List<NoticeMsgEntity>) = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfNoticeMsgEntity.insert(_connection, list)
    }

    override fun findExisting(userId: Long, fromId: Long, kind: Int, sourceId: Long, time: Long): NoticeMsgEntity? {
        val _sql = "SELECT * FROM notice_msg WHERE user_id = ? AND from_id = ? AND kind = ? AND source_id = ? AND time = ? LIMIT 1"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                // Parameters bind in the order of the query (user, from, kind, source, time),
                // which differs from the column order of the insert.
                _stmt.bindLong(1, userId)
                _stmt.bindLong(2, fromId)
                _stmt.bindLong(3, kind.toLong())
                _stmt.bindLong(4, sourceId)
                _stmt.bindLong(5, time)
                // Only the first row is read, with each column position looked up by name as it is
                // read. No row yields null.
                if (_stmt.step()) {
                    NoticeMsgEntity(
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "id")),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "user_id")),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "from_id")),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "source_id")),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "target_id")),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "time")),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "kind")).toInt(),
                    )
                } else null
            } finally {
                // The statement is closed whether mapping succeeds or throws.
                _stmt.close()
            }
        }
    }

    companion object {
        @JvmStatic
        fun emptyList(): List<Class<*>> = emptyList<Class<*>>()
    }
}
