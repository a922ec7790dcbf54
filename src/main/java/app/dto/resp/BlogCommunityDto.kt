package app.dto.resp

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when the JSON omits either field.
 */
@Serializable
data class BlogCommunityDto(
    var v0: Long = 0L,
    var v1: String = "",
) {
    /** The community's id and name, under the names the screens read. */
    val id: Long get() = v0
    val name: String get() = v1
}
