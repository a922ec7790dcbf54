/*
 * Each emission compares the list's first visible index with the index saved last time and calls
 * setTopBarShow only when visibility must flip; the saved index is then overwritten.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.flow.FlowCollector

// Hides the top bar when the list scrolls down and shows it again when it scrolls up.
class ScrollVisibilityCollector(
    private val listState: LazyListState,
    private val vm: BlogViewModel4,
    private val previousIndex: MutableIntState,
    private val topBarShow: State<Boolean>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) = handleScrollChange(value)

    private suspend fun handleScrollChange(i: Int) {
        // Nothing happens while the saved index is 0: a move 0→3 leaves the bar alone, then 3→5
        // hides it.
        when {
            previousIndex.intValue < listState.firstVisibleItemIndex &&
                topBarShow.value &&
                previousIndex.intValue > 0 ->
                vm.setTopBarShow(false)
            previousIndex.intValue > listState.firstVisibleItemIndex &&
                !topBarShow.value &&
                previousIndex.intValue > 0 ->
                vm.setTopBarShow(true)
        }
        // Updated on every emission, even when neither branch runs.
        previousIndex.intValue = listState.firstVisibleItemIndex
    }
}
