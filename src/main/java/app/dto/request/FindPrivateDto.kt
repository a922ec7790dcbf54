/*
 * Serializable paging request in which pageSize must be present and a missing lastTime decodes as
 * 0.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class FindPrivateDto(
    var pageSize: Int,
    var lastTime: Long = 0,
)
