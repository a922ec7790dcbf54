/*
 * Waits 300 ms and then sets canSend to true. If the coroutine is cancelled during the delay,
 * canSend stays unchanged.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SendCooldown(
    private val canSend: MutableState<Boolean>
) {
    suspend fun CoroutineScope.invoke() {
        delay(300L)
        canSend.value = true
    }
}
