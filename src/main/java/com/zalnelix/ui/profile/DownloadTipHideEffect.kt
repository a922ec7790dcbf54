/*
 * A suspend effect body that waits two seconds, then hides the download-success tip and resets the
 * view model's status.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import com.zalnelix.viewModel.BlogViewModel2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DownloadTipHideEffect(
    private val atVm: BlogViewModel2,
    private val downLoadSuccessTips: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        invokeWithScope(scope)
    }

    private suspend fun invokeWithScope(scope: CoroutineScope) {
        // If the calling coroutine is cancelled during this 2000 ms wait, the tip stays shown and
        // the status is not reset.
        delay(2000)
        downLoadSuccessTips.value = false
        atVm.resetStatus()
    }
}
