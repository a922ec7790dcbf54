/*
 * Waits 2000 ms, then hides the download-success tip and calls AtViewModel.resetDownloadState,
 * clearing the flag before the view-model reset.
 */
package com.zalnelix.ui.discovery

import androidx.compose.runtime.MutableState
import com.zalnelix.viewModel.AtViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DownloadTipHideAction(
    private val atVm: AtViewModel,
    private val downLoadSuccessTips: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        delay(2000)
        downLoadSuccessTips.value = false
        atVm.resetDownloadState()
    }
}
