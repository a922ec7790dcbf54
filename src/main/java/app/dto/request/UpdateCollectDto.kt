/*
 * Serializable key and name pair; neither has a default, so decoded input must supply both.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class UpdateCollectDto(
    var key: Int,
    var name: String,
)
