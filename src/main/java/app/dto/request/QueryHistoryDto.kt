/*
 * Serializable request carrying a userId and a time, both required because neither has a default.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class QueryHistoryDto(
    var userId: Long,
    var time: Long
)
