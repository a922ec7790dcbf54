package app.dto.request

import kotlinx.serialization.Serializable

/**
 * 认证申请
 *
 * @param aptitude 资质
 * @param kind 认证类型
 */
@Serializable
data class UserApplyDto(
    val aptitude: MutableList<String>,
    val kind: Int = 0,
)
