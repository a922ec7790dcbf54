/*
 * Serializable request with an album id, a time value and a page size.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class AlbumQueryDto(
    var albumId: Long,
    var lastTime: Long,
    var pageSize: Int
)
