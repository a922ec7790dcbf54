/*
 * Request body holding a list of kinds; it has no default, so the key is required.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class GetByKindLastDto(
    var kinds: List<Int>
)
