/*
 * Paging request in which pageSize is required, while userId and lastTime default to zero when
 * left out.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class TimeLineDto(
    var pageSize: Int,
    var userId: Long = 0,
    var lastTime: Long = 0
)
