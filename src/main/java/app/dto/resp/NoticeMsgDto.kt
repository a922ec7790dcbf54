/*
 * A kotlinx-serializable notice record of five Long fields, including a time, plus an Int kind.
 */
package app.dto.resp

import kotlinx.serialization.Serializable

@Serializable
data class NoticeMsgDto(
    val toId: Long,
    val fromId: Long,
    val time: Long,
    val sourceId: Long,
    val targetId: Long,
    val kind: Int
)
