package app.dto.request

import kotlinx.serialization.Serializable

/**
 * 社区规范
 * @param title 种类
 * @param items 规范条例
 */
@Serializable
data class CommunityNormsDto(
    val title: String = "",
    val items: List<String> = listOf()
)
