/*
 * Animates the pager one page back from its current page; it suspends, so callers launch it in a
 * coroutine.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

class PreviousPageAction(
    private val pageState: PagerState
) {
    suspend operator fun invoke(
        scope: CoroutineScope
    ) {
        pageState.animateScrollToPage(pageState.currentPage - 1)
    }
}
