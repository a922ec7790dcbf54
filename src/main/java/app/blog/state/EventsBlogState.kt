/*
 * State for an event's blog feed: the topic, tag and selected tab, plus official, hot and new blog
 * lists, with page counters for the official and hot lists.
 */
package app.blog.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.Blog
import app.dto.resp.TopicDto

/**
 * copy() keeps the same snapshot list references, so copies share each other's list edits.
 */
data class EventsBlogState(
    val tagId: Long = 0,
    val tabIndex: Int = 2,
    val flag: Int = 0,
    val officialBlogList: SnapshotStateList<Blog> = mutableStateListOf(),
    val officialPageNO: Int = 0,
    val hotBlogList: SnapshotStateList<Blog> = mutableStateListOf(),
    val hotPageNO: Int = 0,
    val newBlogList: SnapshotStateList<Blog> = mutableStateListOf(),
    val eventsBean: TopicDto = TopicDto()
)
