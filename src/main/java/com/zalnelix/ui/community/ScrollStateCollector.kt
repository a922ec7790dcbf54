/*
 * Saves the list's scroll position into the view model each time the flow emits. The emitted
 * Boolean is not used; only the current first visible index and offset are sent.
 */
package com.zalnelix.ui.community

import androidx.compose.foundation.lazy.LazyListState
import app.community.CommunityAction
import com.zalnelix.viewModel.community.CommunityViewModel
import kotlinx.coroutines.flow.FlowCollector

private class ScrollStateCollector(
    private val listState: LazyListState,
    private val viewModel: CommunityViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.handleIntent(
            CommunityAction.SaveDetailScroll(
                listState.firstVisibleItemIndex,
                listState.firstVisibleItemScrollOffset,
            ),
        )
    }
}
