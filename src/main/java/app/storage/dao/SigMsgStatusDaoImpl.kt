/*
 * Stores and reads the kind recorded between a self id and an other id in sig_msg_status.
 * saveStatus writes in a transaction with OR REPLACE, and findRelation reads the kind of the first
 * matching row on a read-only connection, or gives null.
 */
package app.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import app.geo.SigMsgStatusEntity

/** Room's implementation of ChatRecordDao over sig_msg_status. */
class SigMsgStatusDaoImpl(private val __db: RoomDatabase) : ChatRecordDao {
    private val __insertAdapterOfSigMsgStatusEntity = object : EntityInsertAdapter<SigMsgStatusEntity>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `sig_msg_status` (`self_id`,`other_id`,`kind`) VALUES (?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: SigMsgStatusEntity) {
            statement.bindLong(1, entity.selfId)
            statement.bindLong(2, entity.otherId)
            // kind is an Int widened to Long for binding; findRelation narrows it back with
            // toInt().
            statement.bindLong(3, entity.kind.toLong())
        }
    }

    override fun saveStatus(entity: SigMsgStatusEntity) = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfSigMsgStatusEntity.insert(_connection, entity)
    }

    override fun findRelation(selfId: Long, otherId: Long): Int? = performBlocking(__db, true, false) { _connection ->
        val _stmt = _connection.prepare("SELECT kind FROM sig_msg_status WHERE self_id = ? AND other_id = ?")
        try {
            _stmt.bindLong(1, selfId)
            _stmt.bindLong(2, otherId)
            // Gives null when no row matches or its kind is NULL; otherwise the first row's kind,
            // read from column 0 because kind is the only column selected.
            if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0).toInt() else null
        } finally {
            _stmt.close()
        }
    }

    companion object {
        @JvmStatic
        fun emptyList(): List<Class<*>> = emptyList<Class<*>>()
    }
}
