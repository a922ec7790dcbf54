package viewstate

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.Blog
import app.dto.resp.UserItem
import app.message.ResultStatus
import com.zalnelix.state.ReelType

/**
 * State of the blog detail pager: the blogs shown, the route's first blog, and paging (page for
 * the list feeds, offset for the recommend-search feed).
 */
data class BlogDetailState(
    val blogs: SnapshotStateList<Blog> = mutableStateListOf(),
    val friends: SnapshotStateList<UserItem> = mutableStateListOf(),
    val index: Int = 0,
    val page: Int = 1,
    val pageSize: Int = 0,
    val offset: Int = 0,
    val firstBlog: Blog? = null,
    val loading: Boolean = true,
    val httpState: ResultStatus = ResultStatus.Default,
    val keyword: String = "",
    val reelType: ReelType = ReelType.BLOG,
    val selectedUser: UserItem? = null,
    val isRefreshing: Boolean = false,
    val loadingMore: Boolean = false,
    val enabled: Boolean = false,
    val isFirstLoad: Boolean = false,
) {
    /** The blog at the pager's index; the route's first blog until the list has loaded. */
    val currentBlog: Blog? get() = blogs.getOrNull(index) ?: firstBlog
}
