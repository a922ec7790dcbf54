/*
 * Reads and writes region rows of the administrative_areas table through a RoomDatabase, running
 * each statement on a connection the database lends. Inserts go through one insert adapter and run
 * suspended in a write transaction. Both queries run blocking and read-only, and share readAll,
 * which maps result rows to entities and closes the statement.
 */
package app.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.geo.AdministrativeAreaEntity

/** Room's implementation of AdministrativeAreaDao. */
class AdministrativeAreaDaoImpl(private val __db: RoomDatabase) : AdministrativeAreaDao {
    /**
     * Binds each entity to the REPLACE statement by position. An id of 0 goes in as NULL through
     * nullif, leaving the key to the database, while any other id replaces the row with that key.
     */
    private val __insertAdapterOfAdministrativeAreaEntity = object : EntityInsertAdapter<AdministrativeAreaEntity>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `administrative_areas` (`id`,`p_id`,`name`,`code`,`kind`,`directly`) VALUES (nullif(?, 0),?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: AdministrativeAreaEntity) {
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.pId)
            statement.bindText(3, entity.name)
            // code, kind and directly are Ints widened for the integer columns and narrowed back
            // with toInt() in readAll.
            statement.bindLong(4, entity.code.toLong())
            statement.bindLong(5, entity.kind.toLong())
            statement.bindLong(6, entity.directly.toLong())
        }
    }

    /**
     * The whole list is written in one transaction, so an error part way through rolls back the
     * rows already written.
     */
    override suspend fun insertAll(list: List<AdministrativeAreaEntity>) = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfAdministrativeAreaEntity.insert(_connection, list)
    }

    override fun getAll(): List<AdministrativeAreaEntity> = performBlocking(__db, true, false) { _connection ->
        readAll(_connection.prepare("SELECT * FROM administrative_areas"))
    }

    override fun listByPid(pId: Long): List<AdministrativeAreaEntity> = performBlocking(__db, true, false) { _connection ->
        val _stmt = _connection.prepare("SELECT * FROM administrative_areas WHERE p_id = ?")
        _stmt.bindLong(1, pId)
        readAll(_stmt)
    }

    /**
     * Column positions are resolved by name once, before stepping, and a missing column throws. A
     * query with no rows gives an empty list. The finally closes the statement even if mapping
     * throws, so a statement passed in is spent afterwards.
     */
    private fun readAll(_stmt: SQLiteStatement): List<AdministrativeAreaEntity> {
        try {
            val _cursorIndexOfId = getColumnIndexOrThrow(_stmt, "id")
            val _cursorIndexOfPId = getColumnIndexOrThrow(_stmt, "p_id")
            val _cursorIndexOfName = getColumnIndexOrThrow(_stmt, "name")
            val _cursorIndexOfCode = getColumnIndexOrThrow(_stmt, "code")
            val _cursorIndexOfKind = getColumnIndexOrThrow(_stmt, "kind")
            val _cursorIndexOfDirectly = getColumnIndexOrThrow(_stmt, "directly")
            val _result = ArrayList<AdministrativeAreaEntity>()
            while (_stmt.step()) {
                _result.add(
                    AdministrativeAreaEntity(
                        _stmt.getLong(_cursorIndexOfId),
                        _stmt.getLong(_cursorIndexOfPId),
                        _stmt.getText(_cursorIndexOfName),
                        _stmt.getLong(_cursorIndexOfCode).toInt(),
                        _stmt.getLong(_cursorIndexOfKind).toInt(),
                        _stmt.getLong(_cursorIndexOfDirectly).toInt(),
                    )
                )
            }
            return _result
        } finally {
            _stmt.close()
        }
    }

    companion object {
        @JvmStatic
        fun emptyList(): List<Class<*>> = emptyList<Class<*>>()
    }
}
