/*
 * Holds reward screen state: two reward lists, refresh and load-more flags, an optional detail
 * entry and an official reward blog.
 */
package wallet

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.Blog
import app.dto.resp.OutRewardDto

/**
 * Each default construction makes fresh lists, but copy() passes the existing list instances on
 * unchanged.
 */
data class RewardDetailsState(
    val rewardHistoryList: SnapshotStateList<RewardHistoryBeam> = mutableStateListOf(),
    val rewardList: SnapshotStateList<RewardDto> = mutableStateListOf(),
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val detailDto: OutRewardDto? = null,
    val officialRewardBlogId: Long = 0L,
    val officialRewardBlog: Blog? = null,
    val flag:Int=0,
)
