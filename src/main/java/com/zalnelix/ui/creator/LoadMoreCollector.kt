package com.zalnelix.ui.creator

import android.util.Log
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects a flow of at-bottom flags and asks for the next page when the list bottom is reached.
 */
class LoadMoreCollector(
    private val loadMore: () -> Unit,
    private val stateDelegate: State<VerificationStaffUiState>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        handleBottomState(value)
    }

    private fun handleBottomState(isAtBottom: Boolean) {
        Log.d("CreatorMainPage", "isAtBottom: $isAtBottom , state.hasMore: ${getUserStateValue(stateDelegate).hasMore} , state.isLoadingMore: ${getUserStateValue(stateDelegate).isLoadingMore} , state.isRefreshing: ${getUserStateValue(stateDelegate).isRefreshing}")
        // Each bottom signal loads only if no refresh or load-more is running and more pages
        // exist, so repeated signals start no duplicate loads.
        if (isAtBottom && !getUserStateValue(stateDelegate).isRefreshing && !getUserStateValue(stateDelegate).isLoadingMore && getUserStateValue(stateDelegate).hasMore) {
            loadMore.invoke()
        }
    }
}
