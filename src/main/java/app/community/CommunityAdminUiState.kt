/*
 * Immutable state for a community admin screen: current admins, a candidate list paged by a time
 * cursor, and separate busy flags.
 */
package app.community

import app.dto.resp.CommunityCandidate
import app.dto.resp.UserItem

data class CommunityAdminUiState(
    val admins: List<UserItem> = emptyList(),
    val candidates: List<CommunityCandidate> = emptyList(),
    val lastTime: Long = 0L,
    val hasMore: Boolean = true,
    val loadingAdmins: Boolean = false,
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val submitting: Boolean = false
)
