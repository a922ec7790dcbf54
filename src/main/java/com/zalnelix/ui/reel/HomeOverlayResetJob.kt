/*
 * Clears the home view model's overlay flag 800 ms after being run, unless the caller's coroutine
 * is cancelled first.
 */
package com.zalnelix.ui.reel

import com.zalnelix.viewModel.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class HomeOverlayResetJob(
    private val homeVm: HomeViewModel,
) {
    suspend fun runScoped(scope: CoroutineScope) {
        delay(800)
        homeVm.overlay.value = false
    }
}
