/*
 * Serializable app version record with minimum version, byte-coded status and client.
 */
package app.dto.resp

import kotlinx.serialization.Serializable

@Serializable
data class AppVersionResp(
    val id: Long,
    val minAppVersion: Long,
    val status: Byte,
    val content: String,
    val client: Byte,
    val createTime: Long,
)
