package state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.Blog

/**
 * The discovery tab: the recommended feed (feedBlogs), the blogs shown in the detail list (blogs),
 * the selected blog and the saved scroll position. copy() keeps the same lists, so list edits
 * are seen by every copied state; page is bumped to make a new state after such an edit.
 */
data class DiscoveryState(
    val blogs: SnapshotStateList<Blog> = mutableStateListOf(),
    val feedBlogs: SnapshotStateList<Blog> = mutableStateListOf(),
    val selectedBlog: Blog? = null,
    val menu: Menu? = null,
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val firstIndex: Int = 0,
    val firstOffset: Int = 0,
    val page: Int = 0
)

/** The menu open on the discovery tab. */
class Menu
