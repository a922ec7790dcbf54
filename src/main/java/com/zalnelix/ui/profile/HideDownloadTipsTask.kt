/*
 * Waits two seconds, then hides the download success tip through setMenuVisible and calls
 * resetStatus on the view model, in that order.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import com.zalnelix.viewModel.BlogViewModel2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class HideDownloadTipsTask(
    private val atVm: BlogViewModel2,
    private val downLoadSuccessTips: MutableState<Boolean>
) {
    suspend fun runSuspend(scope: CoroutineScope) {
        delay(2000L)
        setMenuVisible(downLoadSuccessTips, false)
        atVm.resetStatus()
    }
}
