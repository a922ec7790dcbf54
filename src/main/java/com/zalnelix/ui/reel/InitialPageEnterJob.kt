/*
 * Ends the first entry to the initial pager page: only when the pager sits on initIndex and the
 * flag is still set does it wait 500 ms and clear it.
 */
package com.zalnelix.ui.reel

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class InitialPageEnterJob(
    private val initIndex: Int,
    private val pagerState: PagerState,
    private val isInitialPageFirstEnter: MutableState<Boolean>
) {
    suspend fun runScoped(scope: CoroutineScope) {
        if (pagerState.currentPage != initIndex) {
            return
        }

        if (!isInitialPageFirstEnter.value) {
            return
        }

        // The page is not checked again after the wait, so the flag clears even if the pager moved
        // during those 500 ms.
        delay(500)
        isInitialPageFirstEnter.value = false
    }
}
