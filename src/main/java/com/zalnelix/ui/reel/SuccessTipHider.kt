/*
 * Hides the collect-success tip by setting its visibility to false 3000 ms after starting.
 */
package com.zalnelix.ui.reel

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun SuccessTipHider(collectSuccessTipVisible: MutableState<Boolean>) {
    delay(3000)
    collectSuccessTipVisible.value = false
}
