package app.state

import app.dto.resp.Blog
import app.dto.resp.CommunityDto

/**
 * What the profile page shows on top of [LocationUiState]: the tab shown, the blog most in view
 * and the community suggested to the user ([randomTag]).
 */
data class ProfileState(
    val currentTab: Int = 0,
    val currentBlog: Blog? = null,
    val randomTag: RandomTag = RandomTag(),
)

/**
 * A suggested community as the profile's tag card shows it: its cover, name and member count.
 */
data class RandomTag(
    val id: Long = 0L,
    val image: String = "",
    val name: String = "",
    val subscribeCount: Int = 0,
) {
    constructor(community: CommunityDto) :
        this(community.id, community.cover, community.name, community.joinUserCount)
}
