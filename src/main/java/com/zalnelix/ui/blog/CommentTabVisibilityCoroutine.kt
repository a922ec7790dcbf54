package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class CommentTabVisibilityCoroutine(
    private val listState: LazyListState,
    private val commentTFShow: MutableState<Boolean>
) {
    suspend fun runCoroutine(scope: CoroutineScope) {
        // When x() is at least 1 the comment field is shown; otherwise only r(1) runs.
        if (listState.x() >= 1) {
            setDetailVisible(commentTFShow, true)
        } else {
            listState.r(1)
        }
    }
}
