/*
 * Snaps the pager to a whole page after it stops resting between pages.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.flow.FlowCollector

class PagerIdleScrollCollector(private val pagerState: PagerState) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) {
            // For example, an offset of 0.3 animates back to currentPage, so the pager ends on a
            // page boundary.
            if (pagerState.currentPageOffsetFraction != 0f) {
                pagerState.animateScrollToPage(pagerState.currentPage)
            }
        }
    }
}
