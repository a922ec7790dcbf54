/*
 * Loads more video search results from a staggered grid. Each emitted list of visible item infos
 * is checked, and when the last visible index is the grid's final item, searchVideos is called
 * with the current keyword, unless a video load is already running.
 */
package com.zalnelix.ui.discovery

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemInfo
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.State
import app.state.SearchUiState
import com.zalnelix.viewModel.SearchViewModel
import kotlinx.coroutines.flow.FlowCollector

class LastItemCollector(
    private val gridState: LazyStaggeredGridState,
    private val searchState: State<SearchUiState>,
    private val vm: SearchViewModel,
) : FlowCollector<List<LazyStaggeredGridItemInfo>> {
    override suspend fun emit(value: List<LazyStaggeredGridItemInfo>) {
        val lastIdx = gridState.layoutInfo.totalItemsCount - 1
        // With an empty list, last falls back to 0, so a grid holding one item (lastIdx 0) still
        // matches. With no items, lastIdx is -1 and nothing loads.
        val last = value.lastOrNull()?.index ?: 0
        if (last == lastIdx && !searchState.value.videoLoading) {
            vm.searchVideos(searchState.value.keyword, false)
        }
    }
}
