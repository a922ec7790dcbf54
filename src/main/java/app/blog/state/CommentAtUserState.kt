/*
 * Paging state for a user list, tracking the items, last time, page type and page number.
 */
package app.blog.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * userList is a Compose snapshot list, so adding to it recomposes readers without replacing the
 * state.
 */
data class CommentAtUserState(
    val userList: SnapshotStateList<Any> = mutableStateListOf(),
    val lastTime: Long = 0,
    val pageType: PageType = PageType.Follow,
    val pageNo: Long = 0L
)
