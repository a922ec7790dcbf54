/*
 * Requests the next community page when the emitted index nears the end of the list. The loading
 * flags and hasMore are fixed when the collector is built.
 */
package com.zalnelix.ui.party

import app.community.CommunityAction
import app.community.CommunityCenterUiState
import app.dto.resp.CommunityDto
import com.zalnelix.viewModel.community.CommunityViewModel
import kotlinx.coroutines.flow.FlowCollector

class LoadMoreCollector(
    private val communities: List<CommunityDto>,
    private val center: CommunityCenterUiState,
    private val hasMore: Boolean,
    private val viewModel: CommunityViewModel
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        loadMoreIfNearEnd(value)
    }

    suspend fun loadMoreIfNearEnd(index: Int) {
        // With 10 items, only indices 8 and 9 pass because the index must exceed 7; lists of 3 or
        // fewer items never trigger.
        if (communities.size > 3 && index > communities.size - 3 && !center.loading && !center.loadingMore && hasMore) {
            viewModel.handleIntent(CommunityAction.LoadCenter(false))
        }
    }
}
