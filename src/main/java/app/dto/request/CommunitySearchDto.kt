/*
 * Serializable request holding community search filters and the page size.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults give an empty keyword, a lastTime of 0, pages of 20 and no joined-only filter.
 */
@SerialName("com.zalnelix.repository.dto.req.CommunitySearchDto")
@Serializable
data class CommunitySearchDto(
    /** 搜索关键词 */
    var keyword: String = "",
    var lastTime: Long = 0L,
    var pageSize: Int = 20,
    /** 是否只筛选本人加入的社区 */
    var onlyJoined: Boolean = false
)
