/*
 * Request body carrying one required tag id, with no default.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class FindTopicDetailsDto(
    var tagId: Long
)
