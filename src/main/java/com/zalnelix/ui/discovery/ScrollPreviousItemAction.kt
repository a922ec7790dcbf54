package com.zalnelix.ui.discovery

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

/**
 * Moves to the item before the first visible one, stopping at the first item.
 */
class ScrollPreviousItemAction(
    private val listState: LazyListState,
    private val currentIndex: MutableIntState
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        listState.firstVisibleItemScrollOffset
        val prevIndex = listState.firstVisibleItemIndex - 1
        // At index 0 prevIndex is -1, so nothing moves and currentIndex is unchanged.
        if (prevIndex >= 0) {
            listState.scrollToItem(prevIndex)
            currentIndex.intValue = prevIndex

        }
    }
}
