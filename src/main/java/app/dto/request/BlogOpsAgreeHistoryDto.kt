/*
 * Serializable request with a pageSize and a lastTime that defaults to 0 when absent.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class BlogOpsAgreeHistoryDto(var pageSize: Int, var lastTime: Long = 0)
