/*
 * Serializable request with an id string, an integer kind and three Long identifiers: from, source
 * and target.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class NoticeReqDto(
    private val id: String,
    private val kind: Int,
    private val fromId: Long,
    private val sourceId: Long,
    private val targetId: Long
)
