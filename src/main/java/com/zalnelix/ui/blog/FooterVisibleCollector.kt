/*
 * Watches the drawer list's visible items and requests the next page once the item keyed "footer"
 * is the last one in the whole list.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import app.state2.AttendEventsState
import com.zalnelix.viewModel.pulish.AttendEventsViewModel
import kotlinx.coroutines.flow.FlowCollector

class FooterVisibleCollector(
    private val drawerListState: LazyListState,
    private val vm: AttendEventsViewModel,
    private val stateDelegate: State<AttendEventsState>
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        val lastVisibleItem = value.lastOrNull()
        val totalCount = drawerListState.layoutInfo.totalItemsCount
        // With 21 items, the footer at index 20 triggers a load. It triggers again on every
        // emission while it stays visible. An empty list never loads.
        if (totalCount > 0 && lastVisibleItem?.key == "footer" && lastVisibleItem.index == totalCount - 1) {
            vm.loadPage(stateDelegate.value.pageNo)
        }
    }
}
