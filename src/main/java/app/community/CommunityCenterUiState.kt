/*
 * Immutable state for a two-tab community list, keeping separate lists, page numbers, time cursors
 * and has-more flags per tab.
 */
package app.community

import app.dto.resp.CommunityDto

/**
 * The has-more flags default to true and the cursors to zero, so a fresh state permits a first
 * load.
 */
data class CommunityCenterUiState(
    val selectedTab: CommunityTab = CommunityTab.Recommend,
    val searchKeyword: String = "",
    val recommendList: List<CommunityDto> = emptyList(),
    val joinedList: List<CommunityDto> = emptyList(),
    val recommendPageNo: Int = 0,
    val joinedPageNo: Int = 0,
    val recommendLastTime: Long = 0L,
    val joinedLastTime: Long = 0L,
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val hasMoreRecommend: Boolean = true,
    val hasMoreJoined: Boolean = true
)
