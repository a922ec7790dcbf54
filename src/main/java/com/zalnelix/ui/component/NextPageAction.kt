/*
 * Animates the pager one page forward from its current page; it suspends, so callers launch it in
 * a coroutine.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

class NextPageAction(
    private val pageState: PagerState
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        pageState.animateScrollToPage(pageState.currentPage + 1)
    }
}
