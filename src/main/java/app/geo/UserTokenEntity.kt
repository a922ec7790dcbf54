package app.geo

/**
 * No defaults here; equality and hashing compare all seven fields, token included.
 */
data class UserTokenEntity(
    val userId: Long,
    val token: String,
    val label: String,
    val expire: Long,
    val useTime: Long,
    val updateTime: Long,
    val tokenStoreExpire: Long
)
