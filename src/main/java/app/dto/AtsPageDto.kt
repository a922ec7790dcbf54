/*
 * Serializable paging parameters: page number 0 and page size 10 unless set.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
class AtsPageDto(
    private var pageNo: Int = 0,
    private var pageSize: Int = 10
)
