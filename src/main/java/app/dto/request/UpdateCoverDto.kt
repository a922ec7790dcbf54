/*
 * Serializable holder of one cover string, which decoded input must supply.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class UpdateCoverDto (
    var cover: String
)
