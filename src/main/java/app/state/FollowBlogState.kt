/*
 * Bundles a followed-blog list, the current blog, position and paging counters, and request status
 * into one value with empty defaults.
 */
package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.Blog
import app.message.ResultStatus

/**
 * Data-class copy() is shallow, so copies share one followList instance.
 */
data class FollowBlogState(
    val blogId: Long = 0L,
    val followList: SnapshotStateList<Blog> = mutableStateListOf(),
    val currentBlog: Blog? = null,
    val flag: Int = 0,
    val currentListIndex: Int = 0,
    val listOffset: Int = 0,
    val httpState: ResultStatus = ResultStatus.Default,
    val isReq: Boolean = false,
    val isFootShow: Boolean = false,
    val count: Int = 0,
    val open: Byte = 0
)
