package app.community

import app.dto.resp.CommunityDto

/** 发帖选圈子弹层 */
data class CommunityPublishSelectionUiState(
    val visible: Boolean = false,
    val communities: List<CommunityDto> = emptyList(),
    val selected: CommunityDto? = null,
    val loading: Boolean = false,
    val pageNo: Int = 0,
    val lastTime: Long = 0L,
    val hasMore: Boolean = true,
)
