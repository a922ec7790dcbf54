package app.geo

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only useTime has a default; equality and hashing compare all seven fields, token included.
 */
@Entity(tableName = "user_token")
data class UserTokenEntity(
    @PrimaryKey
    val userId: Long,
    val token: String,
    val label: String,
    val expire: Long,
    val useTime: Long = 0L,
    val updateTime: Long,
    val tokenStoreExpire: Long
)
