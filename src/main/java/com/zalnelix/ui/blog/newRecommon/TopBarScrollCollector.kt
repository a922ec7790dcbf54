/*
 * Shows or hides the top bar from the scroll direction by comparing the previously recorded first
 * visible index with the current one, then records the current one.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.flow.FlowCollector

private class TopBarScrollCollector(
    private val listState: LazyListState,
    private val vm: BlogViewModel4,
    private val previousIndex: MutableIntState,
    private val topBarShow: State<Boolean>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        updateTopBar(value)
    }

    private fun updateTopBar(index: Int) {
        val previous = previousIndex.intValue
        // Example: going from 3 to 5 with the bar shown hides it, and going from 5 to 3 with it
        // hidden shows it. A previous index of 0 never changes it.
        when {
            previous < listState.firstVisibleItemIndex &&
                    topBarShow.value &&
                    previous > 0 -> {
                vm.setTopBarShow(false)
            }

            previous > listState.firstVisibleItemIndex &&
                    topBarShow.value.not() &&
                    previous > 0 -> {
                vm.setTopBarShow(true)
            }
        }
        previousIndex.intValue = listState.firstVisibleItemIndex
    }
}
