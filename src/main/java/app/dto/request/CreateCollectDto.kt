/*
 * Serializable request body with a single mutable name string.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class CreateCollectDto(
    var name: String
)
