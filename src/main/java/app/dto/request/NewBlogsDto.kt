/*
 * Serializable paging request with a required page size and an optional cursor hint defaulting to
 * zero.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class NewBlogsDto(private var pageSize: Int, private var lastHint: Long = 0)
