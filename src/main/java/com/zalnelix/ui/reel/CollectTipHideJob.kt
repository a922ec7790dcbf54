/*
 * Waits three seconds inside the caller's coroutine, then clears the shared collect-tip flag so
 * the tip hides.
 */
package com.zalnelix.ui.reel

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class CollectTipHideJob(
    private val collectTipVisible: MutableState<Boolean>
) {
    suspend fun runScoped(scope: CoroutineScope) {
        delay(3000)
        collectTipVisible.value = false
    }
}
