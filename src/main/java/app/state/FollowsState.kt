/*
 * Groups the followed users, follows with publish data and recommended users with a search
 * keyword, a load status and a load-more flag.
 */
package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.request.FindFollowPublishDto
import app.dto.resp.UserItem
import app.message.ResultStatus

/**
 * Each default builds fresh snapshot lists per instance, but copy() reuses the existing lists.
 */
data class FollowsState(
    val followsList: SnapshotStateList<UserItem> = mutableStateListOf(),
    val followWithPublish: SnapshotStateList<FindFollowPublishDto> = mutableStateListOf(),
    val recommendUserList: SnapshotStateList<UserItem> = mutableStateListOf(),
    val flag: Int = 0,
    val isLoadMore:Boolean=false,
    val loadResp: ResultStatus = ResultStatus.Default,
    val keyWords: String = ""
)
