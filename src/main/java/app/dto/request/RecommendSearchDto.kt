package app.dto.request

import kotlinx.serialization.Serializable

/**
 * 推荐搜索DTO
 * @property pageSize 页大小
 * @property labels 标签
 */
@Serializable
data class RecommendSearchDto(var pageSize: Int = 10, var labels: List<Int>)
