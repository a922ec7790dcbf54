/*
 * Wraps one animated scroll of pagerState to a fixed page index as a suspending call.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.pager.PagerState

class ScrollToPageTask(

    private val pagerState: PagerState,
    private val index: Int,

    ) {

    suspend operator fun invoke() {
        pagerState.animateScrollToPage(index)
    }
}
