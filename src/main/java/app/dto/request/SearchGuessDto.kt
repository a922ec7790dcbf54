/*
 * Serializable request holding one keyword; it has no default, so decoding fails if the input
 * leaves it out.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class SearchGuessDto(
    var keyword: String
)
