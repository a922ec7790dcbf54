package com.zalnelix.ui.blog

import com.zalnelix.viewModel.ListPositionViewModel
import androidx.compose.foundation.lazy.LazyListState

// Stores the list's current first visible index and scroll offset in the view model.
class ScrollToTopAction(
    private val listVm: ListPositionViewModel,
    private val listState: LazyListState,
) : () -> Unit {
    override fun invoke() = resetScroll()

    /**
     * Both values are read from the list state at call time, so call this before the list moves if
     * the current position must be kept.
     */
    private fun resetScroll() {
        listVm.setIndex(listState.firstVisibleItemIndex, 2)
        listVm.setOffset(listState.firstVisibleItemScrollOffset, 2)
    }
}
