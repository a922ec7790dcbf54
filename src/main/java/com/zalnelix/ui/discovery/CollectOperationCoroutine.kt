/*
 * Passes BlogOperation.Collect to setSelectedTag at once, without the delay used by the At and
 * Comment coroutines.
 */
package com.zalnelix.ui.discovery

import app.state.BlogOperation
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class CollectOperationCoroutine(
    private val currentOperation: MutableState<BlogOperation>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        setSelectedTag(currentOperation, BlogOperation.Collect)
    }
}
