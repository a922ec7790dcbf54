/*
 * Holds the recommend party screen's UI state: the loaded list, the selected party and comment,
 * paging and search progress, and a selected user.
 */
package party

import app.dto.resp.UserRealResponse
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zalnelix.business.party.partyDetail.PartyCommentItem

/**
 * copy() of this data class reuses the same partyList instance, so edits to the list are seen
 * through every copy.
 */
data class RecommendPartyState(
    val partyList: SnapshotStateList<RecommendPartyBaseDto> = mutableStateListOf(),
    val currentParty: RecommendPartyBaseDto = RecommendPartyBaseDto(),
    val currentPartyComment: PartyCommentItem ? = null,
    val partyListType: Int = -1,
    val isRefreshing: Boolean = false,
    val pageNo: Long = 0,
    val searchLastTime: Long = 0,
    val searchKeyword: String = "", //搜索关键字
    val hasMore: Boolean = true,  // 是否还有更多数据
    val isLoadingMore: Boolean = false,  // 是否正在加载更多（和 isRefreshing 区分开）
    val selectUser: UserRealResponse ? = null,
)
