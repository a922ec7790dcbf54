/*
 * Holds screen state for events: observable event, ranking and blog lists, clicked and top topics,
 * page counters and loading flags.
 */
package app.state2

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.TopicDto

/**
 * copy() is shallow, so copies share these list objects, and mutating one changes every copy.
 */
data class AttendEventsState(
    val eventsList: SnapshotStateList<Any> = mutableStateListOf(),
    val eventsRankingList: SnapshotStateList<Any> = mutableStateListOf(),
    val clickTopic: TopicDto? = null,
    val pageNo: Int = 0,
    val hasMore: Boolean = true,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,

    val topTopic: TopicDto? = null,
    val recommendBlogList: SnapshotStateList<Any> = mutableStateListOf(),
    val flag: Int = 0,
    val blogPageNo: Int = 0,
)
