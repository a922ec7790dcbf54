/*
 * Suspending helper that animates a LazyListState by a fixed pixel delta rather than jumping to
 * index zero.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class ScrollToTopCoroutine (
    private val listState: LazyListState
) {
    suspend fun runScrollToTop(scope: CoroutineScope) {
        // 以动画方式将列表滚动固定距离
        listState.animateScrollBy(DEFAULT_SCROLL_BACK)
    }

    companion object {
        /**
         * Positive, so animateScrollBy moves the content 50 pixels toward the end of the list.
         */
        private val DEFAULT_SCROLL_BACK: Float = 50f
    }
}
