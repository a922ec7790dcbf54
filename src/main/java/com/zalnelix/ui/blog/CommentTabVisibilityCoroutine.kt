package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class CommentTabVisibilityCoroutine(
    private val listState: LazyListState,
    private val commentTFShow: MutableState<Boolean>
) {
    suspend fun runCoroutine(scope: CoroutineScope) {
        // When the first visible item is at least 1 the comment field is shown; otherwise the list scrolls to item 1.
        if (listState.firstVisibleItemIndex >= 1) {
            commentTFShow.value = true
        } else {
            listState.animateScrollToItem(1)
        }
    }
}
