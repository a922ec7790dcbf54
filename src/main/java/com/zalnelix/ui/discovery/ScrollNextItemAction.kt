package com.zalnelix.ui.discovery

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

/**
 * Moves to the item after listState.x(), bounded by listState.C().f().
 */
class ScrollNextItemAction(
    private val listState: LazyListState,
    private val currentIndex: MutableIntState
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val nextIndex = listState.x() + 1
        // At the last index nothing moves and currentIndex is unchanged.
        if (nextIndex < listState.C().f()) {
            listState.r(nextIndex)
            currentIndex.intValue = nextIndex

        }
    }
}
