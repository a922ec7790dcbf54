/*
 * When disposed, stores the list's first visible index and its scroll offset in
 * ListPositionViewModel, each with the argument 4. It then empties the history cache, sets
 * BlogViewModel4's play index to -1 and clears its selected item.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.ListPositionViewModel

class ListDisposeEffect(
    private val listVm: ListPositionViewModel,
    private val listState: LazyListState,
    private val historyCache: MutableList<Int>,
    private val blogVm: BlogViewModel4,
) : DisposableEffectResult {
    override fun dispose() {
        listVm.setIndex(listState.firstVisibleItemIndex, 4)
        listVm.setOffset(listState.firstVisibleItemScrollOffset, 4)
        historyCache.clear()
        blogVm.setPlayIndex(-1)
        blogVm.selectItem(null)
    }
}
