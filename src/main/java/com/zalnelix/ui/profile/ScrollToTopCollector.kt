/*
 * Collects a Boolean flow and, for each true value, jumps the lazy list to its first item and
 * tells the home view model the scroll-to-top request is handled; false values do nothing.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.lazy.LazyListState
import com.zalnelix.viewModel.HomeViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class ScrollToTopCollector(
    private val listState: LazyListState,
    private val homeVm: HomeViewModel
) : FlowCollector<Boolean> {
    suspend fun onListVisibilityChanged(isInList: Boolean) {
        if (!isInList) return
            if(listState.layoutInfo.totalItemsCount>0){
                listState.scrollToItem(0)
                homeVm.resetProFileScrollToTop()

            }
            else{
                // the list may not have items yet; check once more after a short wait
                delay(100)
                // This retry runs only once, so a list still empty after 100 ms leaves the request
                // unreset.
                if(listState.layoutInfo.totalItemsCount>0){
                    listState.scrollToItem(0)
                    homeVm.resetProFileScrollToTop()

                }
            }

    }

    override suspend fun emit(value: Boolean) {
        onListVisibilityChanged(value)
    }

}
