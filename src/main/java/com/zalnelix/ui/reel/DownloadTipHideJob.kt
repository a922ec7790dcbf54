/*
 * After one second, clears the download-success tip flag and then calls resetStatus on the blog
 * view model; cancelling the caller's coroutine during the wait skips both.
 */
package com.zalnelix.ui.reel

import androidx.compose.runtime.MutableState
import com.zalnelix.viewModel.BlogViewModel2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DownloadTipHideJob(
    private val downLoadSuccessTips: MutableState<Boolean>,
    private val atVm: BlogViewModel2
) {
    suspend fun runScoped(scope: CoroutineScope) {
        delay(1000)
        downLoadSuccessTips.value = false
        atVm.resetStatus()
    }
}
