/*
 * Flow collector that starts loading more items when the list reports that it has reached the
 * bottom, and logs the current paging flags on every emission.
 */
package com.zalnelix.ui.creator

import android.util.Log
import androidx.compose.runtime.State
import app.state.CreatorState
import kotlinx.coroutines.flow.FlowCollector

class LoadMoreCollector(
    private val loadMore: () -> Unit,
    private val stateDelegate: State<CreatorState>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        handleBottomState(value)
    }

    private fun handleBottomState(isAtBottom: Boolean) {
        Log.d("CreatorMainPage", "isAtBottom: $isAtBottom , state.hasMore: ${stateDelegate.value.hasMore} , state.isLoadingMore: ${stateDelegate.value.isLoadingMore} , state.isRefreshing: ${stateDelegate.value.isRefreshing}")
        // For example, a bottom signal that arrives while isLoadingMore is true does nothing, so a
        // second page request cannot start.
        if (isAtBottom && !stateDelegate.value.isRefreshing && !stateDelegate.value.isLoadingMore && stateDelegate.value.hasMore) {
            loadMore.invoke()
        }
    }
}
