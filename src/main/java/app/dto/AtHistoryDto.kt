/*
 * Serializable paging request, page size 10 and last-time cursor 0 unless set.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
class AtHistoryDto(
    private var pageSize: Int = 10,
    private var lastTime: Long = 0
)
