package app.dto.request

import kotlinx.serialization.Serializable

/**
 * 用于根据用户 ID 列表批量查找用户信息的请求 DTO。
 *
 * ## 使用示例
 * ```kotlin
 * val request = FindUserDto(userIds = listOf(101, 102, 103))
 * ```
 *
 * @property userIds 用户 ID 列表。
 */
@Serializable
data class FindUserDto(
    val userIds: List<Long>
)
