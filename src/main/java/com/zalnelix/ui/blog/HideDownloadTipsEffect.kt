/*
 * A suspending effect that waits two seconds, then hides the download-success tip and resets
 * BlogViewModel2's status; it ignores its scope argument.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.MutableState
import com.zalnelix.viewModel.BlogViewModel2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class HideDownloadTipsEffect(
    private val atVm: BlogViewModel2,
    private val downLoadSuccessTips: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // If the coroutine is cancelled during this delay, the tip stays shown and the status is
        // not reset.
        delay(2000)
        downLoadSuccessTips.value = false
        atVm.resetStatus()
    }
}
