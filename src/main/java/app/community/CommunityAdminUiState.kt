package app.community

import app.dto.resp.CommunityCandidate
import app.dto.resp.UserItem

/**
 * Defaults are the state before any candidate page: lastTime 0, hasMore true.
 */
data class CommunityAdminUiState(
    val users: List<UserItem> = emptyList(),
    val candidates: List<CommunityCandidate> = emptyList(),
    val candidateLastTime: Long = 0L,
    val candidateHasMore: Boolean = true,
    val loading: Boolean = false,
    val loadingCandidates: Boolean = false,
    val loadingMoreCandidates: Boolean = false,
    val submitting: Boolean = false
)
