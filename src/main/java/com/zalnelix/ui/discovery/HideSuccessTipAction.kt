/*
 * Waits 3000 ms, then hides the collect-success tip; cancelling the coroutine during the delay
 * leaves the tip visible.
 */
package com.zalnelix.ui.discovery

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class HideSuccessTipAction(
    private val collectSuccessTipVisible: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        delay(3000)
        collectSuccessTipVisible.value = false
    }
}
