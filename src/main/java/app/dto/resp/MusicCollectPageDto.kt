/*
 * Serializable pair of lastTime and pageSize; both must be present when decoding because neither
 * has a default.
 */
package app.dto.resp

import kotlinx.serialization.Serializable

@Serializable
data class MusicCollectPageDto(
    var lastTime: Long,
    var pageSize: Int
)
