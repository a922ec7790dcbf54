/*
 * Two seconds after it starts, hides the download success tip and then resets the view model's
 * status; the tip flag is changed through the shared setter defined below.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.MutableState
import com.zalnelix.viewModel.BlogViewModel2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DownloadTipHideCoroutine(
    private val atVm: BlogViewModel2,
    private val downLoadSuccessTips: MutableState<Boolean>
) {
    suspend fun runCoroutine(scope: CoroutineScope) {
        delay(2000)
        setDownloadSuccessTips(downLoadSuccessTips, false)
        atVm.resetStatus()
    }
}

/** Shows or hides the "saved" tip after a download. */
internal fun setDownloadSuccessTips(downLoadSuccessTips: MutableState<Boolean>, show: Boolean) {
    downLoadSuccessTips.value = show
}
