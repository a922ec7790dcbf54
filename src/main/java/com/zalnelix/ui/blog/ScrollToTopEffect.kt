/*
 * Jumps the list to item 0 at offset 0 without animation; it ignores the scope argument.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

class ScrollToTopEffect(
    private val listState: LazyListState,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        listState.scrollToItem(0, 0)
    }
}
