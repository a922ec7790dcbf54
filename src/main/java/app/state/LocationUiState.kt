package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.request.UpdateUserInfoDto
import app.geo.AdministrativeAreaEntity
import app.dto.resp.Blog
import app.dto.resp.CommunityDto
import app.dto.resp.UserDto
import app.message.ResultStatus

/**
 * The profile page's state: the user ([user], [userBase], raised [version] on each change), the liked
 * posts ([blogs]), the works of [profileUserId] ([photoBlogs]) and the paging flags. copy() shares the
 * lists, so they are changed in place.
 */
data class LocationUiState(
    val user: UserDto = UserDto(),
    val userBase: UpdateUserInfoDto? = null,
    val userInfo: CommunityDto = CommunityDto(),
    val version: Int = 0,
    val blogs: SnapshotStateList<Blog> = mutableStateListOf(),
    val hasBlogs: Boolean = false,
    val photoBlogs: SnapshotStateList<Blog> = mutableStateListOf(),
    val pidList: SnapshotStateList<AdministrativeAreaEntity> = mutableStateListOf(),
    val currentBlog: Blog? = null,
    val currentUserId: Long = 0L,
    val profileUserId: Long = 0L,
    val pageIndex: Int = 0,
    val pageSize: Int = 20,
    val hasMore: Boolean = true,
    val refreshing: Boolean = false,
    val loadingMore: Boolean = false,
    val status: ResultStatus = ResultStatus.Default,
    val pending: Boolean = false,
) {
    /** The fields being edited on the profile editor (seeded from the stored user). */
    val editDto: UpdateUserInfoDto get() = userBase ?: UpdateUserInfoDto()

    /** 1 while a request of the page is pending. */
    val pendingCount: Int get() = if (pending) 1 else 0
}
