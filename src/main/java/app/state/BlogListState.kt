/*
 * Groups the feed lists and page counters that composables observe, and callers change them in
 * place rather than replacing this object.
 */
package app.state

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.Blog

/**
 * Each default builds a new list or counter for each instance, but copy() reuses the same ones, so
 * copies share changes.
 */
data class BlogListState(
    val blogList: SnapshotStateList<Blog> = mutableStateListOf(),
    val followLatestVideoList: SnapshotStateList<Blog> = mutableStateListOf(),
    val searchList: SnapshotStateList<Any> = mutableStateListOf(),
    val latestList: SnapshotStateList<Blog> = mutableStateListOf(),
    val followedList: SnapshotStateList<Blog> = mutableStateListOf(),
    val recommendPageNum: MutableIntState = mutableIntStateOf(0),
    val latestPageNum: MutableIntState = mutableIntStateOf(0),
    val followedPageNum: MutableIntState = mutableIntStateOf(0),
) {
    // The recommend feed's last loaded page.
    val pageNum: MutableIntState get() = recommendPageNum
}
