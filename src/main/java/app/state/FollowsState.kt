package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.Blog
import app.message.ResultStatus

/**
 * copy() shares all three list instances, so list edits reach every copy without creating a new
 * state.
 */
data class FollowsState(
    val followsList: SnapshotStateList<Blog> = mutableStateListOf(),
    val followWithPublish: SnapshotStateList<Blog> = mutableStateListOf(),
    val recommendUserList: SnapshotStateList<Blog> = mutableStateListOf(),
    val flag: Int = 0,
    val isLoadMore:Boolean=false,
    val loadResp: ResultStatus = ResultStatus.Default,
    val keyWords: String = ""
)
