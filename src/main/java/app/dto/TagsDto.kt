/*
 * Serializable tag record whose defaults let decoding succeed when fields are absent.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
data class TagsDto(
    var tagId: Long = 0, var tagName: String = ""
)
