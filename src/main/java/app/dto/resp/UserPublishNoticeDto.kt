/*
 * Serializable user id and creation-time pair; neither field has a default value.
 */
package app.dto.resp

import kotlinx.serialization.Serializable

@Serializable
data class UserPublishNoticeDto(
    val userId: String,
    val createTime: String
)
