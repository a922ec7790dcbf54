package app.blog.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.TopicDto

/**
 * tabIndex defaults to 2. copy() shares all three lists, so mutating one changes every copy
 * holding it.
 */
data class EventsBlogState(
    val tagId: Long = 0,
    val tabIndex: Int = 2,
    val flag: Int = 0,
    val officialBlogList: SnapshotStateList<Any> = mutableStateListOf(),
    val officialPageNO: Int = 0,
    val hotBlogList: SnapshotStateList<Any> = mutableStateListOf(),
    val hotPageNO: Int = 0,
    val newBlogList: SnapshotStateList<Any> = mutableStateListOf(),
    val eventsBean: TopicDto = TopicDto()
)
