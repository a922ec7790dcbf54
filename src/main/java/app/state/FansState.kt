/*
 * Bundles a UserItem list, a load status and a keyword; copy shares the same observable list, so
 * in-place list edits reach Compose without a new state.
 */
package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.UserItem
import app.message.ResultStatus

data class FansState(
    val fansList: SnapshotStateList<UserItem> = mutableStateListOf(),
    val flag: Int = 0,
    val isLoadMore: Boolean = false,
    val loadResp: ResultStatus = ResultStatus.Default,
    val keyWord: String = ""
)
