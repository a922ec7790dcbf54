package app.dto.request

import kotlinx.serialization.Serializable

// 公开邮箱列表请求参数
@Serializable
data class PublicMailBoxListReqDto(
    val cursor: Long = 0L,
)
