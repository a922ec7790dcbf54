package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.Blog
import app.message.ResultStatus

/**
 * A user's timeline: the posts loaded so far, newest first, and the paging flags of
 * TimelineViewModel. page only grows, so an in-place change of blogs still yields a new value.
 */
data class TimeLineState(
    val blogs: SnapshotStateList<Blog> = mutableStateListOf(),
    val loading: Boolean = true,
    val lastTime: Long = 0L,
    val loadState: ResultStatus = ResultStatus.Default,
    val hasMore: Boolean = false,
    val page: Int = 0,
    val currentBlog: Blog? = null,
    val updating: Boolean = false,
)
