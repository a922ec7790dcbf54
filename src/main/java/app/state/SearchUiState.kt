package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.TagsDto
import app.dto.resp.Blog
import app.dto.resp.UserItem
import app.geo.SearchHistoryEntity
import app.message.ResultStatus

/**
 * The search screens: the keyword, its guesses, the history, the ranking list shown before a
 * search, and the user and video results with their paging. copy() keeps the same lists, so a
 * list edit is published by bumping refreshCount.
 */
data class SearchUiState(
    val keyword: String = "",
    val searchType: SearchType = SearchType.Search,
    val guessList: SnapshotStateList<String> = mutableStateListOf(),
    val historyList: SnapshotStateList<SearchHistoryEntity> = mutableStateListOf(),
    val rankingList: SnapshotStateList<Blog> = mutableStateListOf(),
    val userList: SnapshotStateList<UserItem> = mutableStateListOf(),
    val videoList: SnapshotStateList<Blog> = mutableStateListOf(),
    val loading: Boolean = false,
    val userLoading: Boolean = false,
    val videoLoading: Boolean = false,
    val userOffset: Int = 0,
    val videoOffset: Int = 0,
    val page: Int = 0,
    val userPage: Int = 0,
    val videoPage: Int = 0,
    val blogPage: Int = 0,
    val status: ResultStatus = ResultStatus.Default,
    val refreshCount: Int = 0,
    val tagInfo: TagsDto? = null,
    val position: Long = 0L,
) {
    fun getSearchKeyword(): String = keyword

    /** The guesses for the keyword being typed. */
    fun getUsers(): List<String> = guessList

    /** The ranking list shown under the history. */
    fun getBlogs(): List<Blog> = rankingList
}
