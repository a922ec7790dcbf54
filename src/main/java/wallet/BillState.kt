/*
 * Holds the screen state for a bill view: the balance, a bill list with refresh and load-more
 * flags, and optional bill details.
 */
package wallet

import account.BillItem
import account.BillItem.BillDto
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.BalanceDto
import app.dto.resp.CommunityDto

/**
 * copy() keeps the same billList instance, so edits to the list show in every copy without
 * building a new state.
 */
data class BillState(
    val balance: BalanceDto = BalanceDto(),
    val billList: SnapshotStateList<BillItem> = mutableStateListOf(),
    val selectIndex: Int = 0,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val detailsBill: BillDto? = null,
    val paidCommunity:CommunityDto?=null,
    //读取过http响应
    val isHttpLoad:Boolean=false,
    val ready: Boolean = false,
)
