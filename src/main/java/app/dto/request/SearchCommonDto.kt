package app.dto.request

import kotlinx.serialization.Serializable

/**
 * 用于通用关键词搜索请求的 DTO。
 *
 * ## 使用示例
 * ```kotlin
 * val search = SearchCommonDto(pageSize = 15, pageNo = 0, keyword = "Kotlin")
 * ```
 *
 * @property pageSize 每页返回的数据条数，默认为 10。
 * @property pageNo 当前页码，默认为 0。
 * @property keyword 用于搜索的关键词。
 */
@Serializable
data class SearchCommonDto(
    var pageSize: Int = 10,
    var pageNo: Int = 0,
    var keyword: String
)
