package app.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.geo.UserTokenEntity

/**
 * The token row of each user; TokenManager reads and writes it off the main thread.
 */
@Dao
interface TokenDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: UserTokenEntity)

    @Query("SELECT * FROM user_token WHERE userId = :userId")
    fun findByUserId(userId: Long): UserTokenEntity?

    @Query("UPDATE user_token SET token = :token, label = :label, expire = :expire, tokenStoreExpire = :expire, updateTime = :updateTime WHERE userId = :userId")
    fun save(userId: Long, token: String, label: String, expire: Long, updateTime: Long)

    @Query("UPDATE user_token SET expire = :expire, tokenStoreExpire = :expire, updateTime = :updateTime WHERE userId = :userId")
    fun invalidate(userId: Long, expire: Long, updateTime: Long)

    /** Deletes the user's row when its token expired before [before]; rows written after [now] stay. */
    @Query("DELETE FROM user_token WHERE userId = :userId AND expire < :before AND updateTime <= :now")
    fun deleteExpired(userId: Long, before: Long, now: Long)

    /** The first check of a day starts the day's usage time again. */
    @Query("UPDATE user_token SET useTime = 0 WHERE userId = :userId")
    fun updateLastCheck(userId: Long)

    /** Counts [ms] more into the day's usage time. */
    @Query("UPDATE user_token SET useTime = useTime + :ms WHERE userId = :userId")
    fun addUseTime(userId: Long, ms: Long)
}
