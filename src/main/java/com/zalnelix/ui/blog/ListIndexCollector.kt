/*
 * Ignores each index the flow emits and instead copies the list's first visible index, read at the
 * moment of emission, into previousIndex.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.FlowCollector

class ListIndexCollector(
    private val listState: LazyListState,
    private val previousIndex: MutableIntState,
) : FlowCollector<Int> {
    override suspend fun emit(index: Int) {
        previousIndex.intValue = listState.firstVisibleItemIndex
    }
}
