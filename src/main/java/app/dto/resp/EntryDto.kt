package app.dto.resp

import kotlinx.serialization.Serializable

/**
 * A user and the relation both ways: [rel]/[follow] the viewer follows the user, [revRel]/[followed]
 * ([rev]) the user follows the viewer, [done] the relation was looked up.
 */
@Serializable
data class EntryDto(
    var id: Long = 0,
    var nickname: String = "",
    var profile: String = "",
    var fans: Int = 0,
    var follows: Int = 0,
    var rel: Int = 0,
    var revRel: Int = 0,
    var done: Boolean = false,
) {
    val follow: Int get() = rel

    val followed: Int get() = revRel

    val rev: Int get() = revRel
}
