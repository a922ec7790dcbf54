/*
 * Suspend action that animates a pager to a fixed target page; invoking it suspends the caller
 * until animateScrollToPage returns or is cancelled.
 */
package com.zalnelix.ui.party

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

class ScrollToPageAction(
    private val pagerState: PagerState,
    private val targetPage: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        scrollToPageSuspend(scope)
    }

    suspend fun scrollToPageSuspend(scope: CoroutineScope) {
        pagerState.animateScrollToPage(targetPage)
    }
}
