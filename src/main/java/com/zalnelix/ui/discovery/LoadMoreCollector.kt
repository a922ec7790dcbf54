/*
 * Loads more user search results from list layout updates. Each emitted layout is checked, and
 * when the last visible row is the last entry of the state's userList, it logs and calls
 * searchUsers with the fixed keyword.
 */
package com.zalnelix.ui.discovery

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.runtime.State
import app.state.SearchUiState
import logging.LogTag
import logging.Logger
import com.zalnelix.viewModel.SearchViewModel
import kotlinx.coroutines.flow.FlowCollector

class LoadMoreCollector(
    private val state: State<SearchUiState>,
    private val searchVm: SearchViewModel,
    private val keyword: String,
) : FlowCollector<LazyListLayoutInfo> {
    override suspend fun emit(layout: LazyListLayoutInfo) {
        val lastIdx = layout.visibleItemsInfo.lastOrNull()?.index
        val total = state.value.userList.size - 1
        // lastIdx is null when nothing is visible, and total is -1 for an empty userList, so
        // neither case matches. With 20 users, a last visible index of 19 triggers the call.
        if (lastIdx == total) {
            Logger.log(LogTag.Blog, "加载更多")
            searchVm.searchUsers(keyword, false)
        }
    }
}
