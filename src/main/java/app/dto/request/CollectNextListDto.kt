package app.dto.request

import kotlinx.serialization.Serializable

/**
 * 用于请求收藏的“下一页”列表数据的 DTO。
 *
 * ## 使用示例
 * ```kotlin
 * val nextList = CollectNextListDto(pageSize = 20, pageNo = 2, key = 5)
 * ```
 *
 * @property pageSize 每页返回的数据条数。
 * @property pageNo 当前页码。
 * @property key 键值，默认为 0。
 */
@Serializable
data class CollectNextListDto(
    var pageSize: Int,
    var pageNo: Int,
    var key: Int = 0,
)
