package app.dto.request

import kotlinx.serialization.Serializable

// 邮箱列表请求参数
@Serializable
data class MailBoxListReqDto(
    val boxKind: Int,
    val readKind: Int? = null,
    val lastTime: Long = 0L,
    val pageSize: Int = 20
)
