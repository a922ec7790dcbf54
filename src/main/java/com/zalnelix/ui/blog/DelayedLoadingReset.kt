/*
 * Turns off the home view model's overlay flag 800 ms after it is started.
 */
package com.zalnelix.ui.blog

import com.zalnelix.viewModel.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedLoadingReset(
    private val homeVm: HomeViewModel
) {
    suspend fun runCoroutine(scope: CoroutineScope) {
        delay(800)
        homeVm.overlay.value = false
    }
}
