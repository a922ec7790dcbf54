package app.dto.request

import kotlinx.serialization.Serializable

/**
 * 社区推荐
 *
 * @param pageNo 分页参数
 * @param pageSize 分页大小
 */
@Serializable
data class CommunityRecommendDto(
    val pageNo: Int = 0,
    val pageSize: Int = 20,
)
