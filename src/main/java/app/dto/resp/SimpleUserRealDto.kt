package app.dto.resp

import kotlinx.serialization.Serializable

/**
 * 用户实名认证
 */
@Serializable
data class SimpleUserRealDto(
    var idCard: String = "",
    var name: String = "",
    var certifyId: String = "",
)
