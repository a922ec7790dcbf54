/*
 * Serializable request whose userIds default to empty and pageSize to 20.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class FindPublishDto(var userIds: List<Long> = emptyList(), var pageSize: Long = 20)
