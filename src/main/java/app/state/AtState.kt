/*
 * Holds one screen's state as an immutable data class: the three user lists, the selected user,
 * at-user and blog, progress values, result, index, count, paging and load status, and a token.
 * Scalar fields change by making a copy, while the lists are changed in place.
 */
package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.AtUser
import app.dto.resp.Blog
import app.dto.resp.UserItem
import app.message.ResultStatus

/**
 * Because copy is shallow, every copy shares the same three SnapshotStateList instances, so edits
 * to a list reach all copies and are seen by Compose.
 */
data class AtState(
    val searchUserList: SnapshotStateList<UserItem> = mutableStateListOf(),
    val atUserList: SnapshotStateList<UserItem> = mutableStateListOf(),
    val atRankList: SnapshotStateList<AtUser> = mutableStateListOf(),
    val searchedUser: UserItem = UserItem(),
    val atUser: AtUser = AtUser(),
    val currentBlog: Blog = Blog(),
    val progress: Float = 0f,
    val totalProgress: Float = 0f,
    val result: AtResult = AtResult.Default,
    val currentIndex: Int = 0,
    val totalCount: Int = 1,
    val flag: Int = 0,
    val isLoadMore: Boolean = false,
    val loadResp: ResultStatus = ResultStatus.Default,
    val token: String = ""
)
