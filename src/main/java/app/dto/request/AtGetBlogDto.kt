/*
 * Serializable request body holding one mutable atInfo string.
 */
package app.dto.request

@kotlinx.serialization.Serializable
data class AtGetBlogDto(
    var atInfo: String
)
