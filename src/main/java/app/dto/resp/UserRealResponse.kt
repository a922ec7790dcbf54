/*
 * Serializable user identity record; every field has a zero or empty default.
 */
package app.dto.resp

import kotlinx.serialization.Serializable

@Serializable
data class UserRealResponse (
    val createTime: Long = 0L,
    val id: Long = 0L,
    val idNumber: String = "",
    val name: String = "",
    val userId: Long = 0L,
    val phone: String = ""
)
