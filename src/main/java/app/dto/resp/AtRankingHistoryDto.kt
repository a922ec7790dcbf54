/*
 * A kotlinx-serializable record of two Long time values and an Int blog id.
 */
package app.dto.resp

import kotlinx.serialization.Serializable

@Serializable
data class AtRankingHistoryDto(
    val endTime: Long,
    val blogId: Int,
    val monthTime: Long
)
