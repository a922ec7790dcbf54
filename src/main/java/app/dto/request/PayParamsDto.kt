/*
 * Serializable holder where wechat may be null, ali defaults empty, payKind zero.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class PayParamsDto(
    val wechat: RewordDto? = null,
    val ali: String = "",
    val payKind: Int = 0
)
