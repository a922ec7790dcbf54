/*
 * Reads and writes user_token rows by userId. insert writes a whole row with OR REPLACE,
 * findByUserId reads it back, and the other methods change or delete parts of it. Every update and
 * the delete go through write, which runs one statement in a transaction and closes it, while the
 * read runs read-only. An update for a userId with no row changes nothing, so save, invalidate and
 * the useTime updates only take effect after insert.
 */
package app.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import app.geo.UserTokenEntity

/** Room's implementation of TokenDao: each call blocks its thread until the statement is done. */
class UserTokenDaoImpl(private val __db: RoomDatabase) : TokenDao {
    private val __insertAdapterOfUserTokenEntity = object : EntityInsertAdapter<UserTokenEntity>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `user_token` (`userId`,`token`,`label`,`expire`,`useTime`,`updateTime`,`tokenStoreExpire`) VALUES (?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: UserTokenEntity) {
            statement.bindLong(1, entity.userId)
            statement.bindText(2, entity.token)
            statement.bindText(3, entity.label)
            statement.bindLong(4, entity.expire)
            statement.bindLong(5, entity.useTime)
            statement.bindLong(6, entity.updateTime)
            statement.bindLong(7, entity.tokenStoreExpire)
        }
    }

    override fun insert(entity: UserTokenEntity) = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfUserTokenEntity.insert(_connection, entity)
    }

    override fun findByUserId(userId: Long): UserTokenEntity? {
        val _sql = "SELECT * FROM user_token WHERE userId = ?"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, userId)
                // Only the first matching row is mapped; no row gives null.
                if (_stmt.step()) {
                    UserTokenEntity(
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "userId")),
                        _stmt.getText(getColumnIndexOrThrow(_stmt, "token")),
                        _stmt.getText(getColumnIndexOrThrow(_stmt, "label")),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "expire")),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "useTime")),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "updateTime")),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "tokenStoreExpire")),
                    )
                } else null
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * expire is bound twice, to expire and to tokenStoreExpire, so both columns leave this call
     * equal; an expire of 1000 sets both to 1000.
     */
    override fun save(userId: Long, token: String, label: String, expire: Long, updateTime: Long) =
        write("UPDATE user_token SET token = ?, label = ?, expire = ?, tokenStoreExpire = ?, updateTime = ? WHERE userId = ?") {
            it.bindText(1, token)
            it.bindText(2, label)
            it.bindLong(3, expire)
            it.bindLong(4, expire)
            it.bindLong(5, updateTime)
            it.bindLong(6, userId)
        }

    /**
     * Like save, but token and label stay as they are.
     */
    override fun invalidate(userId: Long, expire: Long, updateTime: Long) =
        write("UPDATE user_token SET expire = ?, tokenStoreExpire = ?, updateTime = ? WHERE userId = ?") {
            it.bindLong(1, expire)
            it.bindLong(2, expire)
            it.bindLong(3, updateTime)
            it.bindLong(4, userId)
        }

    /**
     * A row is deleted only when expire is strictly below before and updateTime is at most now;
     * with before 100, a row with expire 100 stays, while one with expire 99 goes if its
     * updateTime is not after now.
     */
    override fun deleteExpired(userId: Long, before: Long, now: Long) =
        write("DELETE FROM user_token WHERE userId = ? AND expire < ? AND updateTime <= ?") {
            it.bindLong(1, userId)
            it.bindLong(2, before)
            it.bindLong(3, now)
        }

    override fun updateLastCheck(userId: Long) =
        write("UPDATE user_token SET useTime = 0 WHERE userId = ?") { it.bindLong(1, userId) }

    /**
     * The addition happens inside SQL, so the new useTime is computed from the stored value in the
     * same statement rather than from a value read earlier in Kotlin.
     */
    override fun addUseTime(userId: Long, ms: Long) =
        write("UPDATE user_token SET useTime = useTime + ? WHERE userId = ?") { it.bindLong(1, ms); it.bindLong(2, userId) }

    private fun write(sql: String, bind: (SQLiteStatement) -> Unit) = performBlocking(__db, false, true) { _connection ->
        val _stmt = _connection.prepare(sql)
        try {
            bind(_stmt)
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
