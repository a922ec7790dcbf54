/*
 * One second after it starts, sets the current blog operation back to BlogOperation.At, whatever
 * value was set before.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.MutableState
import app.state.BlogOperation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class OperationClearCoroutine(
    private val currentOperation: MutableState<BlogOperation>
) {
    suspend fun runCoroutine(scope: CoroutineScope) {
        delay(1000)
        currentOperation.value = BlogOperation.At
    }
}
