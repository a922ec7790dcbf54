/*
 * Suspends for 1000 ms, then passes the shared operation state and BlogOperation.At to
 * setSelectedTag.
 */
package com.zalnelix.ui.discovery

import app.state.BlogOperation
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class AtOperationCoroutine(
    private val currentOperation: MutableState<BlogOperation>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        delay(1000)
        setSelectedTag(currentOperation, BlogOperation.At)
    }
}
