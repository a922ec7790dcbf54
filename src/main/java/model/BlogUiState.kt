package model

import app.dto.resp.Blog
import app.state.BlogListType

/**
 * The state of a post's more actions (not interested, block, delete, visibility, report). loadStatus and
 * actionStatus are 0 idle, 1 done, 2 failed; a done action closes the popup.
 */
data class BlogUiState(
    val loading: Boolean = false,
    val refreshing: Boolean = false,
    val hasMore: Boolean = false,
    val finished: Boolean = false,
    val type: BlogListType = BlogListType.Other,
    val blog: Blog = Blog(),
    val list: List<*> = emptyList<Any>(),
    val userId: Long = 0,
    val actionStatus: Int = 0,
    val loadStatus: Int = 0,
    val page: Int = 0,
    val open: Byte = 0,
    val reason: Long = 0,
    val visiblePop: Boolean = false,
    val dtAuthPop: Boolean = false,
    val hintDialog: Boolean = false,
    /** The code of the last failed report (0: none). */
    val errorCode: Int = 0,
) {
    /** The popup closes once an action is done. */
    val closeSignal: Int get() = loadStatus
    /** The post is someone else's (the popup sets hasMore so). */
    val isOtherBlog: Boolean get() = hasMore
    /** Who may see the post's album, as FollowOption codes. */
    val albumId: Long get() = open.toLong()
    val reportResult: Int get() = actionStatus
    val currentBlog: Blog get() = blog
}
