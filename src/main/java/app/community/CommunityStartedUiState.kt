package app.community

import app.dto.resp.CommunityDto

/** 进行中的事 */
data class CommunityStartedUiState(
    val communities: List<CommunityDto> = emptyList(),
    val selectedFilter: CommunityFilter = CommunityFilter.All,
    val pageNo: Int = 0,
    val lastTime: Long = 0L,
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val hasMore: Boolean = true,
)
