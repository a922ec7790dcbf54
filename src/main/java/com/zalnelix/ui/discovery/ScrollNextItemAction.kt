package com.zalnelix.ui.discovery

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

/**
 * Moves to the item after the first visible one, bounded by the item count.
 */
class ScrollNextItemAction(
    private val listState: LazyListState,
    private val currentIndex: MutableIntState
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val nextIndex = listState.firstVisibleItemIndex + 1
        // At the last index nothing moves and currentIndex is unchanged.
        if (nextIndex < listState.layoutInfo.totalItemsCount) {
            listState.scrollToItem(nextIndex)
            currentIndex.intValue = nextIndex

        }
    }
}
