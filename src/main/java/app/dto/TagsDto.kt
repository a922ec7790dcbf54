package app.dto

import kotlinx.serialization.Serializable

/**
 * Defaults make both fields optional, so missing values decode as 0 or "".
 */
@Serializable
data class TagsDto(
    var v0: Long = 0, var v1: String = ""
)
